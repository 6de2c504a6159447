// Stand-in for Minecraft's SoundType: the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public record SoundType(SoundEvent getBreakSound) {
    public static final SoundType WOOD = new SoundType(SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block.wood.break")));
}
