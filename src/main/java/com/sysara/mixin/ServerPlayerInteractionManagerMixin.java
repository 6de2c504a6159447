/*
 * Intercepts the server's handling of a player's block-break action so that a creative-mode player
 * who starts breaking a block goes through FellingHandler first. The injection runs at the head of
 * handleBlockBreakAction. When the handler reports a felled tree, the callback is cancelled and
 * the vanilla break never runs. Other game modes and actions pass through unchanged.
 */
package com.sysara.mixin;

import com.sysara.FellingHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ServerPlayerGameMode;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerPlayerGameMode.class)
public class ServerPlayerInteractionManagerMixin {
    /**
     * Shadowing binds to the game mode's own player field, so the checks read the player this
     * manager serves.
     */
    @Shadow @Final
    public ServerPlayer player;

    @Inject(
            method = "handleBlockBreakAction(Lnet/minecraft/core/BlockPos;Lnet/minecraft/network/protocol/game/ServerboundPlayerActionPacket$Action;Lnet/minecraft/core/Direction;II)V",
            at = @At("HEAD"),
            cancellable = true
    )
    private void sysara$creativeFellTree(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction direction, int worldHeight, int sequence, CallbackInfo ci) {
        // instabuild is the instant-break ability, so players without it fall through to vanilla
        // handling.
        if (!player.getAbilities().instabuild) return;
        // Only START_DESTROY_BLOCK is handled, so abort and stop packets pass through untouched.
        if (action != ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK) return;

        ServerLevel world = player.level();
        // The state and block entity are read before any break, so the handler sees the block as
        // it still stands.
        BlockState state = world.getBlockState(pos);
        // A false result from the handler means the tree was felled and the vanilla break must be skipped
        boolean felled = !FellingHandler.beforeBlockBroken(world, player, pos, state, world.getBlockEntity(pos));
        if (felled) ci.cancel();
    }
}
