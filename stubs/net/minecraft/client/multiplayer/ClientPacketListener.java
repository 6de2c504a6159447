// Stand-in for the client's connection to the integrated server: applies the level it is sent, and the payloads.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;

public class ClientPacketListener implements ClientGamePacketListener, PacketSender {
    private final Minecraft minecraft;

    public ClientPacketListener(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // On joining: every block, each block entity from its update tag, then the entities.
    public void handleLogin(ServerLevel level, ServerPlayer player) {
        level.getBlocks().forEach((pos, state) -> {
            minecraft.level.setBlockAndUpdate(pos, state);
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) {
                minecraft.level.getBlockEntity(pos).loadWithComponents(new ValueInput(blockEntity.getUpdateTag(level.registryAccess())));
            }
        });
        handleEntities(level, player);
    }

    // At the end of a server tick: the changed blocks with their block entities' update packets, then the entities.
    public void handleLevelChanges(ServerLevel level, ServerPlayer player) {
        for (BlockPos pos : level.getChangedBlocks()) {
            minecraft.level.setBlockAndUpdate(pos, level.getBlockState(pos));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            Packet<ClientGamePacketListener> packet = blockEntity == null ? null : blockEntity.getUpdatePacket();
            if (packet != null) {
                packet.handle(this);
            }
        }
        handleEntities(level, player);
    }

    // New entities are made from their type with the same id, position and synched data, then shown to the player.
    private void handleEntities(ServerLevel level, ServerPlayer player) {
        ClientLevel clientLevel = minecraft.level;
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            Entity copy = clientLevel.getEntity(entity.getId());
            boolean spawned = copy == null;
            if (spawned) {
                copy = entity.getType().create(clientLevel);
                if (copy == null) {
                    continue;
                }
                copy.setId(entity.getId());
            }
            copy.setPos(entity.getX(), entity.getY(), entity.getZ());
            copy.getEntityData().assignValues(entity.getEntityData());
            if (spawned) {
                clientLevel.addFreshEntity(copy);
                entity.startSeenByPlayer(player);
            }
        }
        clientLevel.getAllEntities().removeIf(e -> level.getEntity(e.getId()) == null);
    }

    @Override
    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity blockEntity = minecraft.level.getBlockEntity(packet.pos());
        if (blockEntity != null) {
            blockEntity.loadWithComponents(new ValueInput(packet.tag()));
        }
    }

    public void handleCustomPayload(RegistryFriendlyByteBuf buffer) {
        ClientPlayNetworking.receive(minecraft, buffer);
    }
}
