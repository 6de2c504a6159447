// Stand-in for Minecraft's ServerLevel: the integrated server's one level, which remembers the blocks changed since the client last heard.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.loot.LootParams;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final RandomSource random;
    private final DimensionDataStorage dataStorage;
    private final DamageSources damageSources = new DamageSources();
    private final Set<BlockPos> changedBlocks = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server, long seed, DimensionDataStorage dataStorage) {
        this.server = server;
        this.random = new RandomSource(seed);
        this.dataStorage = dataStorage;
    }

    @Override
    public boolean isClientSide() {
        return false;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public RandomSource getRandom() {
        return random;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public Set<BlockPos> getChangedBlocks() {
        return changedBlocks;
    }

    @Override
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        changedBlocks.add(pos);
        return super.setBlockAndUpdate(pos, state);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        // Drops are popped, but no break particles or sound are sent, unlike Minecraft's
        // destroyBlock.
        if (dropBlock) {
            state.getDrops(new LootParams.Builder(this)).forEach(stack -> Block.popResource(this, pos, stack));
        }
        return removeBlock(pos, false);
    }
}
