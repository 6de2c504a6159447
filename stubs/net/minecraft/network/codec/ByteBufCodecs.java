// Stand-in for Minecraft's ByteBufCodecs.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    /**
     * Minecraft writes this as a four-byte big-endian int; this stub passes the value to the
     * buffer's write method as it is.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> INT = new StreamCodec<>() {
        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            return buffer.read();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            buffer.write(value);
        }
    };

    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundTag> COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public CompoundTag decode(RegistryFriendlyByteBuf buffer) {
            return buffer.read();
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buffer, CompoundTag value) {
            // Minecraft writes the tag as NBT bytes; this stub hands a copy of the tag to the
            // buffer.
            buffer.write(value.copy());
        }
    };
}
