// Stand-in for Minecraft's EntityRenderState: where an entity is drawn this frame, and its shadow.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

public class EntityRenderState {
    public double x;
    public double y;
    public double z;
    public float shadowRadius;
    public float shadowStrength;
    public final List<Object> shadowPieces = new ArrayList<>();
}
