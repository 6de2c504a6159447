package com.sysara.client.render;

import com.sysara.block.ChoppingLogBlock;
import com.sysara.block.ChoppingLogBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Renders a {@link ChoppingLogBlockEntity} as a moving block, scaled horizontally
 * by {@link ChoppingLogBlock#getSize}.
 *
 * <p>The visual block is chosen as follows:
 * <ul>
 *   <li>A stored or nearby mushroom block is drawn as-is.</li>
 *   <li>Otherwise the stored log (or a nearby log) is replaced by its
 *       stripped variant, e.g. {@code stripped_oak_log}, when one is registered.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public class ChoppingLogBlockEntityRenderer implements BlockEntityRenderer<ChoppingLogBlockEntity, ChoppingLogBlockEntityRenderer.LogRenderState> {

    public static class LogRenderState extends BlockEntityRenderState {
        /** The block state to draw this frame. */
        public BlockState visual;
        /** Horizontal scale relative to a full block. */
        public float size = 1f;
        /** Reusable moving-block state; populated per frame from the BE. */
        public final MovingBlockRenderState moving = new MovingBlockRenderState();
        /** Cached world reference for biome / light queries. */
        public Level world;
    }

    /** Blocks that make up giant mushrooms. */
    private static final Set<Block> MUSHROOM_BLOCKS = Set.of(
            Blocks.BROWN_MUSHROOM_BLOCK,
            Blocks.RED_MUSHROOM_BLOCK,
            Blocks.MUSHROOM_STEM
    );

    @Override
    public LogRenderState createRenderState() {
        return new LogRenderState();
    }

    @Override
    public void extractRenderState(ChoppingLogBlockEntity be, LogRenderState state, float tickDelta,
                                   Vec3 cameraPosition,
                                   ModelFeatureRenderer.CrumblingOverlay crumbling) {
        BlockEntityRenderer.super.extractRenderState(be, state, tickDelta, cameraPosition, crumbling);
        state.visual = chooseVisualState(be);
        state.size = ChoppingLogBlock.getSize(be.getBlockState());
        state.world = be.getLevel();
    }

    @Override
    public void submit(LogRenderState state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState camera) {
        BlockState visual = state.visual;
        if (visual == null || visual.isAir()) return;

        float size = state.size;

        MovingBlockRenderState moving = state.moving;
        moving.blockState = visual;
        moving.blockPos = state.blockPos;
        moving.randomSeedPos = state.blockPos;
        if (state.world instanceof ClientLevel clientLevel) {
            moving.biome = clientLevel.getBiome(state.blockPos);
            moving.cardinalLighting = CardinalLighting.DEFAULT;
            moving.lightEngine = clientLevel.getLightEngine();
        }

        matrices.pushPose();
        // Moving blocks render the model spanning [0..1] in each axis. To scale
        // horizontally about the column's center (x=0.5, z=0.5), translate first
        // so the block lands centered, then scale. Full-size layers get no inset.
        matrices.translate((1f - size) / 2f, 0.005f, (1f - size) / 2f);
        matrices.scale(size, 1f, size);
        queue.submitMovingBlock(matrices, moving, 0);
        matrices.popPose();
    }

    private static final Direction[] HORIZONTALS = { Direction.WEST, Direction.SOUTH, Direction.NORTH, Direction.EAST };

    /**
     * Pick the visual block:
     * <ul>
     *   <li>Stored state is a mushroom block -> use as-is.</li>
     *   <li>A mushroom block above or beside this one -> use that.</li>
     *   <li>Otherwise -> stripped variant of the stored log, or of a nearby log.</li>
     * </ul>
     */
    private static BlockState chooseVisualState(ChoppingLogBlockEntity be) {
        BlockState stored = be.getOriginalState();
        if (isMushroom(stored)) {
            return stored;
        }
        BlockState worldMushroom = resolveMushroom(be);
        if (worldMushroom != null) {
            return worldMushroom;
        }
        BlockState storedForTree = (stored != null && !stored.isAir()) ? stored : resolveLog(be);
        return toStripped(storedForTree);
    }

    private static boolean isMushroom(BlockState state) {
        return state != null && !state.isAir() && MUSHROOM_BLOCKS.contains(state.getBlock());
    }

    /**
     * Looks up to four blocks above this one, then at the four horizontal
     * neighbours, for a mushroom block. Returns null if none is found.
     */
    private static BlockState resolveMushroom(ChoppingLogBlockEntity be) {
        Level world = be.getLevel();
        BlockPos pos = be.getBlockPos();

        BlockPos p = pos.above();
        for (int i = 0; i < 4; i++) {
            BlockState s = world.getBlockState(p);
            if (isMushroom(s)) return s;
            p = p.above();
        }
        for (Direction dir : HORIZONTALS) {
            BlockState s = world.getBlockState(pos.relative(dir));
            if (isMushroom(s)) return s;
        }
        return null;
    }

    /**
     * Map a log block state to its stripped variant by convention, e.g.
     * {@code oak_log} -> {@code stripped_oak_log},
     * {@code spruce_wood} -> {@code stripped_spruce_wood}. If the state is
     * already stripped or the stripped block is not registered, the original
     * is returned.
     */
    private static BlockState toStripped(BlockState state) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if (id.getPath().startsWith("stripped_")) return state;
        Identifier strippedId = Identifier.fromNamespaceAndPath(id.getNamespace(), "stripped_" + id.getPath());
        if (!BuiltInRegistries.BLOCK.containsKey(strippedId)) return state;
        BlockState stripped = BuiltInRegistries.BLOCK.getValue(strippedId).defaultBlockState();
        return stripped.isAir() ? state : stripped;
    }

    /**
     * Looks up to four blocks above this one, then at the four horizontal
     * neighbours, for a block in {@link BlockTags#LOGS}. Falls back to the
     * stored state, or air if there is none.
     */
    private static BlockState resolveLog(ChoppingLogBlockEntity be) {
        Level world = be.getLevel();
        BlockPos pos = be.getBlockPos();

        BlockPos p = pos.above();
        for (int i = 0; i < 4; i++) {
            BlockState s = world.getBlockState(p);
            if (s.is(BlockTags.LOGS)) return s;
            p = p.above();
        }
        for (Direction dir : HORIZONTALS) {
            BlockState s = world.getBlockState(pos.relative(dir));
            if (s.is(BlockTags.LOGS)) return s;
        }

        BlockState stored = be.getOriginalState();
        return stored != null ? stored : Blocks.AIR.defaultBlockState();
    }
}
