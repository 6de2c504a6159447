// Stand-in for Minecraft's DamageSources.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

public class DamageSources {
    /**
     * The damage type is a plain string here; Minecraft uses a registry holder for it.
     */
    public DamageSource fallingBlock(Entity entity) {
        return new DamageSource("falling_block", entity);
    }
}
