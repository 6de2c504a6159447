// Stand-in for Minecraft's BlockItemTags: tags that name blocks and their items alike.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockItemTags {
    public static final Pair SAPLINGS = new Pair(new TagKey<>(path -> path.endsWith("_sapling") || path.equals("mangrove_propagule")));

    public record Pair(TagKey<Block> block) {
    }
}
