// Stand-in for Minecraft's Registry: values by id, each with its holder.
package net.minecraft.core;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> implements HolderGetter<T>, Iterable<T> {
    private static final Map<ResourceKey<?>, Registry<?>> BY_KEY = new HashMap<>();
    private final Map<Identifier, Holder<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder<T>> byValue = new IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        BY_KEY.put(key, this);
    }

    static Registry<?> byKey(ResourceKey<?> key) {
        return BY_KEY.get(key);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        Holder<V> holder = new Holder<>(key.location(), value);
        // A repeated id silently replaces the old entry here, while Minecraft's registry throws on
        // a duplicate key.
        registry.byId.put(key.location(), holder);
        registry.byValue.put(value, holder);
        return value;
    }

    public Identifier getKey(T value) {
        // An unregistered value throws NullPointerException here, while Minecraft's getKey returns
        // null.
        return byValue.get(value).id();
    }

    public boolean containsKey(Identifier id) {
        return byId.containsKey(id);
    }

    public T getValue(Identifier id) {
        Holder<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder<T> wrapAsHolder(T value) {
        return byValue.get(value);
    }

    @Override
    public Holder<T> getOrThrow(ResourceKey<T> key) {
        Holder<T> holder = byId.get(key.location());
        if (holder == null) {
            throw new IllegalStateException("Missing registry entry " + key.location());
        }
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().stream().map(Holder::value).iterator();
    }
}
