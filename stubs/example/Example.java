// The example: plays the host's part, felling a small oak tree as a survival player with an iron axe.
package example;

import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.joml.Vector3f;

public final class Example {

    public static void main(String[] args) throws Exception {
        FabricLoader.launch(Files.createTempDirectory("sysara-example"));
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        BlockPos base = new BlockPos(0, 64, 0);
        level.setBlockAndUpdate(base.below(), Blocks.DIRT.defaultBlockState());
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int y = 3; y <= 5; y++) {
                    if (y < 5 || Math.abs(dx) + Math.abs(dz) <= 1) {
                        level.setBlockAndUpdate(base.offset(dx, y, dz), Blocks.OAK_LEAVES.defaultBlockState());
                    }
                }
            }
        }
        for (int y = 0; y < 5; y++) {
            level.setBlockAndUpdate(base.offset(0, y, 0), Blocks.OAK_LOG.defaultBlockState());
        }

        Minecraft client = Minecraft.getInstance();
        ServerPlayer player = client.joinWorld(server);
        for (Component line : client.gui.getChat()) {
            System.out.println("[chat] " + line.getString());
        }
        player.setPos(-1.5, 64, 0.5);
        ItemStack axe = new ItemStack(Items.IRON_AXE);
        player.setItemSlot(EquipmentSlot.MAINHAND, axe);
        System.out.println("The player breaks the bottom log of a 5-log oak tree with an iron axe.");
        player.gameMode.destroyBlock(base);

        for (int tick = 1; tick <= 61; tick++) {
            server.tick();
            client.tick();
            if (tick == 30) {
                System.out.println("Halfway down, the client draws the trunk at:");
                for (SubmitNodeCollector.MovingBlock block : client.renderLevel(0f).movingBlocks()) {
                    if (block.state().getBlock() == Blocks.OAK_LOG) {
                        Vector3f center = block.pose().transformPosition(new Vector3f(0.5f, 0.5f, 0.5f));
                        System.out.printf("  oak_log centred at (%.2f, %.2f, %.2f)%n", center.x, center.y, center.z);
                    }
                }
            }
        }

        System.out.println("Blocks left above the dirt: " + level.getBlocks().entrySet().stream()
                .filter(e -> e.getKey().getY() >= base.getY())
                .map(e -> BuiltInRegistries.BLOCK.getKey(e.getValue().getBlock()) + " at " + e.getKey())
                .toList());
        Map<String, Integer> drops = new TreeMap<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                drops.merge(BuiltInRegistries.ITEM.getKey(item.getItem().getItem()).toString(), item.getItem().getCount(), Integer::sum);
            }
        }
        System.out.println("Drops: " + drops);
        System.out.println("Axe damage: " + axe.getDamageValue() + " of " + Items.IRON_AXE.getMaxDamage());
    }
}
