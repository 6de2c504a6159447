/*
 * At the return of BlockBehaviour.getDestroyProgress, which gives the share of a block broken per
 * tick, FellingHandler.adjustLogBreakingDelta receives the state, level view, position, player and
 * the computed progress, and its result replaces what the method returns.
 */
package com.sysara.mixin;

import com.sysara.FellingHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(BlockBehaviour.class)
public class AbstractBlockMixin {
    /**
     * cancellable must stay true because setReturnValue cancels the callback, and Mixin rejects
     * that on a non-cancellable injection.
     */
    @Inject(
            method = "getDestroyProgress(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/entity/player/Player;Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;)F",
            at = @At("RETURN"),
            cancellable = true
    )
    private void sysara$slowBigTrees(BlockState state, Player player, BlockGetter world, BlockPos pos, CallbackInfoReturnable<Float> cir) {
        cir.setReturnValue(FellingHandler.adjustLogBreakingDelta(state, world, pos, player, cir.getReturnValue()));
    }
}
