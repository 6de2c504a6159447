// Stand-in for Minecraft's ServerPlayer: a player on the server, linked to the client it plays on (if any).
package net.minecraft.server.level;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public ClientPacketListener connection;

    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public void setGameMode(GameType gameType) {
        getAbilities().instabuild = gameType == GameType.CREATIVE;
    }

    // Blocks within the spawn-protection radius of the origin may not be changed.
    public boolean mayInteract(ServerLevel level, BlockPos pos) {
        int radius = level.getServer().getSpawnProtectionRadius();
        return radius <= 0 || Math.max(Math.abs(pos.getX()), Math.abs(pos.getZ())) > radius;
    }
}
