// Stand-in for Minecraft's BlockEntityType: identifies a kind of block entity (its block makes it).
package net.minecraft.world.level.block.entity;

public class BlockEntityType<T extends BlockEntity> {
}
