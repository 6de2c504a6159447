// Stand-in for Minecraft's SubmitNodeCollector: records each moving block submitted in a frame, with its pose.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.block.MovingBlockRenderState;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final List<MovingBlock> movingBlocks = new ArrayList<>();

    public void submitMovingBlock(PoseStack poseStack, MovingBlockRenderState state, int outlineColor) {
        movingBlocks.add(new MovingBlock(state.blockState, new Matrix4f(poseStack.pose())));
    }

    public List<MovingBlock> movingBlocks() {
        return movingBlocks;
    }

    // The pose maps the block's unit cube into the world.
    public record MovingBlock(BlockState state, Matrix4f pose) {
    }
}
