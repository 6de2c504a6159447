// Stand-in for Minecraft's Holder: a registered value with its id, which decides its tags.
package net.minecraft.core;

import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;

public record Holder<T>(Identifier id, T value) {
    public boolean is(TagKey<T> tag) {
        return tag.contains(id);
    }
}
