// Stand-in for Minecraft's integrated server: one level, ticked on demand, saved to a tag and rebuilt from one.
package net.minecraft.server;

import java.util.List;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class MinecraftServer {
    private final long seed;
    private final ServerLevel level;
    private int spawnProtectionRadius;

    public MinecraftServer() {
        this(new CompoundTag());
    }

    // Builds the world from a tag that save() wrote; an empty tag makes a new world.
    public MinecraftServer(CompoundTag saved) {
        // Blocks, block entities and entities all come from this one tag, unlike Minecraft, which
        // reads the world from region and level files.
        this.seed = saved.getLong("Seed").orElse(0L);
        this.level = new ServerLevel(this, seed, new DimensionDataStorage(saved.getCompound("Data").orElseGet(CompoundTag::new)));
        for (Object o : saved.getList("Blocks").orElseGet(ListTag::new)) {
            CompoundTag tag = (CompoundTag) o;
            level.setBlockAndUpdate(BlockPos.of(tag.getLong("Pos").orElseThrow()),
                    NbtUtils.readBlockState(BuiltInRegistries.BLOCK, tag.getCompound("State").orElseThrow()));
        }
        for (Object o : saved.getList("BlockEntities").orElseGet(ListTag::new)) {
            CompoundTag tag = (CompoundTag) o;
            level.getBlockEntity(BlockPos.of(tag.getLong("Pos").orElseThrow())).loadWithComponents(new ValueInput(tag));
        }
        for (Object o : saved.getList("Entities").orElseGet(ListTag::new)) {
            CompoundTag tag = (CompoundTag) o;
            Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse((String) tag.get("id"))).create(level);
            entity.setPos((Double) tag.get("X"), (Double) tag.get("Y"), (Double) tag.get("Z"));
            entity.load(new ValueInput(tag));
            level.addFreshEntity(entity);
        }
        level.getChangedBlocks().clear();
    }

    public ServerLevel overworld() {
        return level;
    }

    public int getSpawnProtectionRadius() {
        return spawnProtectionRadius;
    }

    public void setSpawnProtectionRadius(int radius) {
        this.spawnProtectionRadius = radius;
    }

    // Ticks the entities, fires the end-of-tick event, then sends the tick's changes to the client.
    public void tick() {
        // Only entities tick here; Minecraft also ticks blocks, chunks, weather and time, and
        // fires START_SERVER_TICK first.
        level.tickEntities();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            if (entity instanceof ServerPlayer player && player.connection != null) {
                player.connection.handleLevelChanges(level, player);
            }
        }
        level.getChangedBlocks().clear();
    }

    // Players are left out: they join again.
    public CompoundTag save() {
        CompoundTag saved = new CompoundTag();
        saved.putLong("Seed", seed);
        ListTag blocks = new ListTag();
        level.getBlocks().forEach((pos, state) -> {
            CompoundTag tag = new CompoundTag();
            tag.putLong("Pos", pos.asLong());
            tag.put("State", NbtUtils.writeBlockState(state));
            blocks.add(tag);
        });
        saved.put("Blocks", blocks);
        ListTag blockEntities = new ListTag();
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            CompoundTag tag = blockEntity.saveWithoutMetadata(level.registryAccess());
            tag.putLong("Pos", blockEntity.getBlockPos().asLong());
            blockEntities.add(tag);
        }
        saved.put("BlockEntities", blockEntities);
        ListTag entities = new ListTag();
        for (Entity entity : level.getAllEntities()) {
            if (!(entity instanceof Player)) {
                CompoundTag tag = new CompoundTag();
                tag.put("id", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).toString());
                tag.put("X", entity.getX());
                tag.put("Y", entity.getY());
                tag.put("Z", entity.getZ());
                entity.saveWithoutId(new ValueOutput(tag));
                entities.add(tag);
            }
        }
        saved.put("Entities", entities);
        saved.put("Data", level.getDataStorage().save());
        return saved;
    }

    public void stop() {
        // Only SERVER_STOPPED fires and nothing is saved, unlike Minecraft, which fires
        // SERVER_STOPPING first and saves the worlds before stopping.
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
