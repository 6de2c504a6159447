/*
 * Carries an entity id plus a compound tag of block data as a custom packet, identified by the
 * mod's "tree_blocks" type and serialized by a composite codec.
 */
package com.sysara.network;

import com.sysara.SysaRa;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public record FallingTreeBlocksPayload(int entityId, CompoundTag blocks) implements CustomPacketPayload {
    public static final Type<FallingTreeBlocksPayload> ID =
            new Type<>(Identifier.fromNamespaceAndPath(SysaRa.MOD_ID, "tree_blocks"));

    /**
     * Writes the int id and then the tag, and reads them back in that order into the constructor,
     * so reordering these pairs changes the wire format.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, FallingTreeBlocksPayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.INT, FallingTreeBlocksPayload::entityId,
            ByteBufCodecs.COMPOUND_TAG, FallingTreeBlocksPayload::blocks,
            FallingTreeBlocksPayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        // Returns the shared static type, so every instance is matched to the same registered
        // identifier.
        return ID;
    }
}
