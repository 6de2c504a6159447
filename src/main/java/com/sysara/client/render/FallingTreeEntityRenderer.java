package com.sysara.client.render;

import com.sysara.client.render.state.FallingTreeRenderState;
import com.sysara.entity.FallingTreeEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.RenderShape;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders each {@link FallingTreeEntity.BlockInfo} as a {@link MovingBlockRenderState},
 * rotated about the tree's pivot towards its fall direction.
 */
@Environment(EnvType.CLIENT)
public class FallingTreeEntityRenderer extends EntityRenderer<FallingTreeEntity, FallingTreeRenderState> {

    public FallingTreeEntityRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Always render: the entity's bounding box does not cover the falling tree,
     * so the vanilla frustum check is bypassed.
     */
    @Override
    public boolean shouldRender(FallingTreeEntity entity, Frustum frustum,
                                double x, double y, double z, float tickDelta) {
        return true;
    }

    @Override
    public FallingTreeRenderState createRenderState() {
        return new FallingTreeRenderState();
    }

    /**
     * Removes the shadow from the falling tree.
     */
    @Override
    protected void finalizeRenderState(FallingTreeEntity entity, FallingTreeRenderState state) {
        super.finalizeRenderState(entity, state);
        state.shadowPieces.clear();
        state.shadowRadius = 0f;
    }

    @Override
    protected float getShadowRadius(FallingTreeRenderState state) {
        return 0f;
    }

    @Override
    protected float getShadowStrength(FallingTreeRenderState state) {
        return 0f;
    }

    @Override
    public void extractRenderState(FallingTreeEntity entity, FallingTreeRenderState state, float tickDelta) {
        super.extractRenderState(entity, state, tickDelta);
        state.blocks = entity.getBlocks();
        state.fallDirection = entity.getFallDirection();
        state.pivotX = entity.getPivotX();
        state.pivotZ = entity.getPivotZ();
        // Fraction of the fall duration that has elapsed.
        state.progress = (entity.tickCount + tickDelta) / entity.getFallDuration();
        state.world = entity.level();
        state.movingStates.clear();
        // No shadow for the falling tree.
        state.shadowRadius = 0f;
        state.shadowPieces.clear();
    }

    @Override
    public void submit(FallingTreeRenderState state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState camera) {
        // Ease in: the tree tips slowly at first and speeds up towards the ground.
        float p = Mth.clamp(state.progress, 0f, 1f);
        // Halfway, p = 0.5 gives 0.25 × 90° = 22.5°. At p = 1 the tree is flat at 90°.
        float angle = p * p * Mth.HALF_PI;

        Direction dir = state.fallDirection;
        // Rotate about the horizontal axis perpendicular to the fall direction.
        float px = state.pivotX;
        float pz = state.pivotZ;
        // The axis is (stepZ, 0, -stepX). Falling east (1,0,0) turns about (0,0,-1), which carries
        // +Y towards +X. Falling north turns about (-1,0,0), which carries +Y towards -Z.
        float ax = dir.getStepZ();
        float az = -dir.getStepX();

        BlockPos originPos = BlockPos.containing(state.x, state.y, state.z);
        // Without a ClientLevel there is no biome or lighting to fill in, so only the base entity
        // content is submitted.
        if (!(state.world instanceof ClientLevel world)) {
            super.submit(state, matrices, queue, camera);
            return;
        }

        int n = state.blocks.size();
        // The list only grows and is reused across frames, indexed like blocks. Skipped entries
        // may hold stale data but are never submitted.
        while (state.movingStates.size() < n) {
            state.movingStates.add(new MovingBlockRenderState());
        }

        Quaternionf rot = new Quaternionf().rotationAxis(angle, new Vector3f(ax, 0, az));
        for (int i = 0; i < n; i++) {
            FallingTreeEntity.BlockInfo info = state.blocks.get(i);
            // Only blocks with a model render shape are drawn.
            if (info.state().getRenderShape() != RenderShape.MODEL) continue;
            // BlockInfo positions are offsets from the block containing the entity.
            BlockPos bp = originPos.offset(info.pos().getX(), info.pos().getY(), info.pos().getZ());

            MovingBlockRenderState m = state.movingStates.get(i);
            m.blockState = info.state();
            m.blockPos = bp;
            m.randomSeedPos = bp;
            m.biome = world.getBiome(bp);
            m.cardinalLighting = world.cardinalLighting();
            m.lightEngine = world.getLightEngine();

            matrices.pushPose();
            // The transforms run translate-to-pivot, rotate, then offset-from-pivot, so every
            // block swings about (px, 0, pz) in offset coordinates. Unrotated, a block lands at
            // its offset minus half a block on X and Z.
            matrices.translate(px - 0.5F, 0f, pz - 0.5F);
            matrices.mulPose(new Matrix4f().rotation(rot));
            // Place the block relative to the pivot, lifted slightly above its cell.
            matrices.translate(info.pos().getX() - px, info.pos().getY() + 0.005F, info.pos().getZ() - pz);
            queue.submitMovingBlock(matrices, m, 0);
            matrices.popPose();
        }

        super.submit(state, matrices, queue, camera);
    }
}
