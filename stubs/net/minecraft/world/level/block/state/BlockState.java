// Stand-in for Minecraft's BlockState: a block with its property values.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.Codec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    public static final Codec<BlockState> CODEC = Codec.of(NbtUtils::writeBlockState,
            data -> NbtUtils.readBlockState(BuiltInRegistries.BLOCK, (CompoundTag) data));

    private final Block block;
    private final Map<IntegerProperty, Integer> values;

    public BlockState(Block block, Map<IntegerProperty, Integer> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public Map<IntegerProperty, Integer> getValues() {
        return values;
    }

    public boolean isAir() {
        // Only plain air counts here, while Minecraft also treats cave air and void air as air.
        return block == Blocks.AIR;
    }

    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.BLOCK.wrapAsHolder(block).is(tag);
    }

    public boolean is(TagKey<Block> tag, Predicate<BlockState> predicate) {
        return is(tag) && predicate.test(this);
    }

    public Integer getValue(IntegerProperty property) {
        return getOptionalValue(property).orElseThrow(() -> new IllegalArgumentException("No property " + property.getName()));
    }

    public Optional<Integer> getOptionalValue(IntegerProperty property) {
        return Optional.ofNullable(values.get(property));
    }

    public BlockState setValue(IntegerProperty property, int value) {
        if (!values.containsKey(property) || !property.allows(value)) {
            throw new IllegalArgumentException("Cannot set " + property.getName() + " to " + value);
        }
        // Builds a new object on each call, while Minecraft returns the one shared state for those
        // values, so its states can be compared with ==.
        Map<IntegerProperty, Integer> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, changed);
    }

    // Every stand-in block drops one of its own item.
    public List<ItemStack> getDrops(LootParams.Builder params) {
        Item item = block.asItem();
        return item == null ? List.of() : List.of(new ItemStack(item));
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties().destroyTime();
    }

    public float getDestroyProgress(Player player, BlockGetter level, BlockPos pos) {
        return block.getDestroyProgress(this, player, level, pos);
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        return block.getShape(this, level, pos, CollisionContext.empty());
    }

    public SoundType getSoundType() {
        return block.properties().soundType();
    }

    public FluidState getFluidState() {
        // Always empty in this stub, while Minecraft asks the block, so a waterlogged state
        // reports water.
        return FluidState.EMPTY;
    }

    public RenderShape getRenderShape() {
        return RenderShape.MODEL;
    }
}
