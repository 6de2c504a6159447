/*
 * Provides one test world at a time. Loading the class launches the mod loader once into a
 * temporary directory and fixes the settings path. Each start() stops the previous world, rewrites
 * default settings, builds a server and joins the client as the player. The helpers place and read
 * blocks, advance server and client together, count drops and entities, and save and reopen the
 * world.
 */
package com.sysara;

import com.google.gson.Gson;
import com.sysara.config.FellingConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** The mod as the loader joins it (launched once per JVM), a fresh world, and a survival player with an iron axe. */
final class Game {
    static final Minecraft CLIENT = Minecraft.getInstance();
    static final Path CONFIG;
    private static Game last;

    static {
        try {
            FabricLoader.launch(Files.createTempDirectory("sysara-test"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        CONFIG = FabricLoader.getInstance().getConfigDir().resolve("sysara.json");
    }

    MinecraftServer server = new MinecraftServer();
    ServerLevel level = server.overworld();
    ServerPlayer player;

    /** Stops the previous world and resets the settings to their defaults. */
    static Game start() throws Exception {
        if (last != null) {
            last.server.stop();
        }
        // Writing a fresh FellingConfig as JSON and loading it puts the static INSTANCE back to
        // defaults, undoing any settings a previous test changed.
        Files.writeString(CONFIG, new Gson().toJson(new FellingConfig()));
        FellingConfig.load();
        last = new Game();
        last.player = CLIENT.joinWorld(last.server);
        last.hold(Items.IRON_AXE);
        return last;
    }

    ItemStack hold(Item item) {
        ItemStack stack = new ItemStack(item);
        player.setItemSlot(EquipmentSlot.MAINHAND, stack);
        return stack;
    }

    void set(BlockPos pos, Block block) {
        level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    Block at(BlockPos pos) {
        return level.getBlockState(pos).getBlock();
    }

    /** A trunk of {@code height} logs on dirt, with two layers of leaves round its top; the player stands two blocks west. */
    BlockPos tree(int x, int z, int height, Block log, Block leaves) {
        BlockPos base = new BlockPos(x, 64, z);
        set(base.below(), Blocks.DIRT);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                set(base.offset(dx, height - 2, dz), leaves);
                set(base.offset(dx, height - 1, dz), leaves);
            }
        }
        for (int y = 0; y < height; y++) {
            set(base.offset(0, y, 0), log);
        }
        player.setPos(x - 1.5, 64, z + 0.5);
        return base;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The server ticks first, then the client, so each step's server changes can reach the
            // client within that step.
            server.tick();
            CLIENT.tick();
        }
    }

    /**
     * Counts item entities rather than stack sizes, so one entity holding several items counts
     * once.
     */
    long drops(Item item) {
        return level.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity drop && drop.getItem().getItem() == item).count();
    }

    <T> List<T> entities(Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    void reload() {
        // Saves, stops and rebuilds the server from its save, then rejoins. Any level, entity or
        // block entity a test fetched before reload() belongs to the stopped server.
        var saved = server.save();
        server.stop();
        server = new MinecraftServer(saved);
        level = server.overworld();
        player = CLIENT.joinWorld(server);
    }
}
