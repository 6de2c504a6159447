// Stand-in for Minecraft's EntityRenderer: the calls the game makes for each entity in a frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /**
     * Always true here, while Minecraft's renderer checks the frustum and the entity's render
     * distance.
     */
    public boolean shouldRender(T entity, Frustum frustum, double cameraX, double cameraY, double cameraZ, float partialTick) {
        return true;
    }

    public abstract S createRenderState();

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        finalizeRenderState(entity, state);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.x = entity.getX();
        state.y = entity.getY();
        state.z = entity.getZ();
    }

    protected void finalizeRenderState(T entity, S state) {
        state.shadowRadius = getShadowRadius(state);
        state.shadowStrength = getShadowStrength(state);
    }

    /**
     * Zero here, while Minecraft's renderer returns its shadowRadius field, which subclasses set.
     */
    protected float getShadowRadius(S state) {
        return 0f;
    }

    protected float getShadowStrength(S state) {
        return 1f;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
