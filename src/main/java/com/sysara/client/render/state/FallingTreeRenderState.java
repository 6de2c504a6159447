/*
 * Mutable holder with public fields for a falling tree's blocks, fall direction, pivot, progress
 * and level; it has no methods of its own.
 */
package com.sysara.client.render.state;

import com.sysara.entity.FallingTreeEntity;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;

/** Per-frame render data for a falling tree entity. */
@Environment(EnvType.CLIENT)
public class FallingTreeRenderState extends EntityRenderState {
    /**
     * Starts as an immutable empty list, so replace it rather than adding to it.
     */
    public List<FallingTreeEntity.BlockInfo> blocks = List.of();
    /**
     * Final, so this one list is kept and filled in place.
     */
    public final List<MovingBlockRenderState> movingStates = new ArrayList<>();
    public Direction fallDirection = Direction.SOUTH;
    public float pivotX;
    public float pivotZ;
    public float progress;
    public Level world;
}
