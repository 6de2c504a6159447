// Stand-in for Minecraft's LevelLightEngine: light is not computed; renderers only pass it along.
package net.minecraft.world.level.lighting;

public class LevelLightEngine {
}
