// Stand-in for Minecraft's BlockTags.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

/**
 * Membership follows block names here, not tag files as in Minecraft.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = new TagKey<>(path -> path.endsWith("_log") || path.endsWith("_wood"));
    public static final TagKey<Block> LEAVES = new TagKey<>(path -> path.endsWith("_leaves"));
    public static final TagKey<Block> DIRT = new TagKey<>(path -> path.equals("dirt") || path.equals("grass_block"));
    public static final TagKey<Block> FENCES = new TagKey<>(path -> path.endsWith("_fence"));
    public static final TagKey<Block> FENCE_GATES = new TagKey<>(path -> path.endsWith("_fence_gate"));
}
