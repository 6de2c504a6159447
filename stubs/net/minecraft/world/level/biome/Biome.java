// Stand-in for Minecraft's Biome: the stand-in world is one plain biome.
package net.minecraft.world.level.biome;

public class Biome {
}
