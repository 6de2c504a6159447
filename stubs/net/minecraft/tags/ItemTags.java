// Stand-in for Minecraft's ItemTags.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Membership here is any minecraft: id ending in _axe, not the contents of the tag's data
     * file.
     */
    public static final TagKey<Item> AXES = new TagKey<>(path -> path.endsWith("_axe"));
}
