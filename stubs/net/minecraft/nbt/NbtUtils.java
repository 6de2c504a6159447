// Stand-in for Minecraft's NbtUtils: block states to tags and back.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {

    public static CompoundTag writeBlockState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.put("Name", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
        CompoundTag properties = new CompoundTag();
        state.getValues().forEach((property, value) -> properties.put(property.getName(), String.valueOf(value)));
        tag.put("Properties", properties);
        return tag;
    }

    public static BlockState readBlockState(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!(tag.get("Name") instanceof String name)) {
            return Blocks.AIR.defaultBlockState();
        }
        BlockState state = blocks.getOrThrow(ResourceKey.create(Registries.BLOCK, Identifier.parse(name))).value().defaultBlockState();
        CompoundTag properties = tag.getCompound("Properties").orElseGet(CompoundTag::new);
        for (var property : state.getValues().keySet()) {
            if (properties.get(property.getName()) instanceof String value) {
                // Only integer values are read back in this stub, unlike Minecraft, which looks up
                // each property value by its name.
                state = state.setValue(property, Integer.parseInt(value));
            }
        }
        return state;
    }
}
