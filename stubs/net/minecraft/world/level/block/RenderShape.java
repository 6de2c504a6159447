// Stand-in for Minecraft's RenderShape: every stand-in block is drawn from its model.
package net.minecraft.world.level.block;

public enum RenderShape {
    MODEL
}
