// Stand-in for Minecraft's CameraRenderState: the stand-in camera sits at the world origin.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
