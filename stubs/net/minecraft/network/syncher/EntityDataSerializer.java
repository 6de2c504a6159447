// Stand-in for Minecraft's EntityDataSerializer: the type of a synched value (the stand-in copies values as they are).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
