// Stand-in for Minecraft's CardinalLighting: how faces are shaded by direction.
package net.minecraft.world.level;

public enum CardinalLighting {
    DEFAULT
}
