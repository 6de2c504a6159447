// Stand-in for Minecraft's MobEffects.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class MobEffects {
    public static final Holder<MobEffect> HASTE = new Holder<>(Identifier.withDefaultNamespace("haste"), new MobEffect());
}
