package com.sysara.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Бревно, которое игрок рубит постепенно.
 * <p>
 * {@link #getSize(BlockState)} вычисляет видимый размер куба из {@link #PROGRESS} и {@link #MAX_CHOPS},
 * так что блок уменьшается с ростом прогресса.
 */
public class ChoppingLogBlock extends Block implements EntityBlock {

    /** Ступени прогресса: 1..64. */
    public static final IntegerProperty PROGRESS = IntegerProperty.create("progress", 1, 64);

    /** Число ступеней рубки (вшито в blockstate). */
    public static final IntegerProperty MAX_CHOPS = IntegerProperty.create("max_chops", 2, 48);

    public ChoppingLogBlock(BlockBehaviour.Properties settings) {
        super(settings);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(PROGRESS, 1)
                .setValue(MAX_CHOPS, 8));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties are part of the state, so every pair is its own blockstate: 64 progress
        // values times 47 chop counts gives 3008 states.
        builder.add(PROGRESS).add(MAX_CHOPS);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ChoppingLogBlockEntity(pos, state);
    }

    /**
     * Форма — центрированный столб полной высоты, ширина которого равна {@link #getSize(BlockState)}.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter world, BlockPos pos, CollisionContext context) {
        float size = getSize(state);
        // Centres the column, e.g. size 0.5 gives offset 0.25 and a box from 0.25 to 0.75 on X and
        // Z.
        float offset = (1f - size) / 2f;
        return Shapes.box(offset, 0, offset, 1 - offset, 1, 1 - offset);
    }

    /**
     * Добыча в 1.5 раза быстрее обычной, но не больше 1 за тик.
     */
    @Override
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter world, BlockPos pos) {
        float progress = super.getDestroyProgress(state, player, world, pos);
        // Zero or negative progress (a block that cannot be broken) stays 0 instead of being
        // scaled.
        if (progress <= 0f) return 0f;
        return Math.min(progress * 1.5f, 1f);
    }

    /**
     * Размер куба из {@code progress} и {@code maxChops}: на первой ступени куб полный,
     * на последней — 0.25 от полного.
     */
    public static float getSize(BlockState state) {
        int progress = state.getValue(PROGRESS);
        int maxChops = state.getValue(MAX_CHOPS);
        // With 8 chops: progress 1 gives factor 1 and size 1, progress 5 gives about 0.43 and size
        // about 0.57, and progress 8 gives 0 and size 0.25. Progress above the chop count makes
        // the factor negative, and the clamp holds the size at 0.25.
        float damageFactor = 1f - ((progress - 1f) / Math.max(1, maxChops - 1));
        return Mth.clamp(0.25f + 0.75f * damageFactor, 0.25f, 1f);
    }
}
