/*
 * At the start of Block.setPlacedBy, which the game calls after an entity places a block,
 * FellingHandler.onBlockPlaced gets the level, position and new state; the placer and item stack
 * are not passed on.
 */
package com.sysara.mixin;

import com.sysara.FellingHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Block.class)
public class BlockMixin {
    /**
     * The injection is not cancellable, so the original body still runs afterwards. A block class
     * whose setPlacedBy override skips super never reaches this hook.
     */
    @Inject(
            method = "setPlacedBy(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;)V",
            at = @At("HEAD")
    )
    private void sysara$recordPlacedLog(Level world, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack, CallbackInfo ci) {
        FellingHandler.onBlockPlaced(world, pos, state);
    }
}
