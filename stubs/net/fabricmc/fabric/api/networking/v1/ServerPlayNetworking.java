// Stand-in for Fabric API's ServerPlayNetworking: encodes a payload with its registered codec and hands it to the player's client.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        buffer.write(payload.type().id());
        PayloadTypeRegistry.clientboundPlay().codec(payload.type().id()).encode(buffer, payload);
        if (player.connection != null) {
            player.connection.handleCustomPayload(buffer);
        }
    }
}
