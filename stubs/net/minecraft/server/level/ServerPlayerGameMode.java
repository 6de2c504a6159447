// Stand-in for Minecraft's ServerPlayerGameMode: breaking and placing blocks for a player.
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    public final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    // Breaks at once in creative; in survival when one tick's progress reaches 1 or the client stops digging.
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction direction, int maxBuildHeight, int sequence) {
        if (FabricLoader.cancelledAtHead(ServerPlayerGameMode.class, "handleBlockBreakAction", this, pos, action, direction, maxBuildHeight, sequence)) {
            return;
        }
        ServerLevel level = player.level();
        // Any action but STOP breaks only when instant, STOP breaks whatever the progress, and
        // reach, height and spawn protection go unchecked, unlike Minecraft.
        if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK || player.getAbilities().instabuild
                || level.getBlockState(pos).getDestroyProgress(player, level, pos) >= 1f) {
            destroyBlock(pos);
        }
    }

    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Only the BEFORE event fires; Minecraft also fires AFTER or CANCELED.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, level.getBlockEntity(pos))) {
            return false;
        }
        return level.destroyBlock(pos, !player.getAbilities().instabuild);
    }

    // Places the block item in the main hand at pos.
    public void useItemOn(BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        ServerLevel level = player.level();
        if (stack.getItem() instanceof BlockItem item && level.getBlockState(pos).isAir()) {
            BlockState state = item.getBlock().defaultBlockState();
            level.setBlockAndUpdate(pos, state);
            item.getBlock().setPlacedBy(level, pos, state, player, stack);
        }
    }
}
