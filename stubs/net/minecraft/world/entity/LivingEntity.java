// Stand-in for Minecraft's LivingEntity: health, a main-hand item and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20f;
    private ItemStack mainHand = ItemStack.EMPTY;
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public float getHealth() {
        return health;
    }

    public boolean isAlive() {
        return !isRemoved() && health > 0;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        health = Math.max(0f, health - amount);
        return true;
    }

    // Pushes the entity along (x, z), scaled by the strength.
    public void knockback(double strength, double x, double z, DamageSource source, float amount) {
        // Adds (x, z) times strength with no lift, unlike Minecraft, which halves the old motion
        // and pushes away from the normalized direction.
        setDeltaMovement(getDeltaMovement().add(x * strength, 0, z * strength));
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        this.mainHand = stack;
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public void addEffect(MobEffectInstance instance) {
        effects.put(instance.getEffect(), instance);
    }
}
