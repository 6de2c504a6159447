// Stand-in for Minecraft's EntityDataSerializers.
package net.minecraft.network.syncher;

import net.minecraft.core.Direction;

public final class EntityDataSerializers {
    /**
     * These are empty markers here; Minecraft's serializers each carry a stream codec.
     */
    public static final EntityDataSerializer<Direction> DIRECTION = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> FLOAT = new EntityDataSerializer<>() {
    };
}
