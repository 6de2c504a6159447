// Stand-in for Minecraft's RegistryAccess: finds every registry by its key.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public class RegistryAccess implements HolderLookup.Provider {
    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Registry<?> registry = Registry.byKey(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry " + key.location());
        }
        return (HolderGetter<T>) registry;
    }
}
