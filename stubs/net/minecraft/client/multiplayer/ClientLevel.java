// Stand-in for Minecraft's ClientLevel: the client's copy of the level, one plain biome, default shading.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.CardinalLighting;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

public class ClientLevel extends Level {
    private final Holder<Biome> biome = new Holder<>(Identifier.withDefaultNamespace("plains"), new Biome());

    @Override
    public boolean isClientSide() {
        return true;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }

    public CardinalLighting cardinalLighting() {
        return CardinalLighting.DEFAULT;
    }
}
