// Stand-in for Minecraft's ModelFeatureRenderer: only its crumbling overlay type (no block is shown cracking).
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {

    public static final class CrumblingOverlay {
    }
}
