// Stand-in for Minecraft's LootParams: the stand-in loot drops the block itself whatever it is given.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootParams {

    public static class Builder {
        public Builder(ServerLevel level) {
        }

        public <T> Builder withParameter(LootContextParams.Param<T> param, T value) {
            // Parameters are ignored here; Minecraft's builder stores each one for the loot roll.
            return this;
        }

        public <T> Builder withOptionalParameter(LootContextParams.Param<T> param, T value) {
            return this;
        }
    }
}
