// Stand-in for Minecraft's TagKey: a vanilla tag, whose members follow from their minecraft: ids.
package net.minecraft.tags;

import java.util.function.Predicate;

import net.minecraft.resources.Identifier;

public record TagKey<T>(Predicate<String> paths) {
    /**
     * Membership is decided by the id's path alone, unlike Minecraft, where a tag's members come
     * from loaded data.
     */
    public boolean contains(Identifier id) {
        return id.getNamespace().equals("minecraft") && paths.test(id.getPath());
    }
}
