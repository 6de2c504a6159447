/*
 * Checks how fast logs break and how player-placed logs are handled. Logs are placed with
 * useItemOn, as a player would. Ratios of getDestroyProgress against a single log then show the
 * effect of tree size, chopping logs, the fastBreakPlacedLogs setting, Efficiency and Haste.
 */
package com.sysara;

import com.sysara.config.FellingConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

import org.junit.jupiter.api.Test;

import static net.minecraft.world.level.block.Blocks.AIR;
import static net.minecraft.world.level.block.Blocks.DIRT;
import static net.minecraft.world.level.block.Blocks.OAK_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlacingAndMiningTest {
    private static final BlockPos BASE = new BlockPos(0, 64, 0);

    /**
     * Places five oak logs with useItemOn so they are recorded as placed, then gives back the axe
     * and stands the player west of the column.
     */
    private static Game placeLogColumn() throws Exception {
        Game g = Game.start();
        g.set(BASE.below(), DIRT);
        g.hold(OAK_LOG.asItem());
        for (int y = 0; y < 5; y++) {
            g.player.gameMode.useItemOn(BASE.offset(0, y, 0));
        }
        g.hold(Items.IRON_AXE);
        g.player.setPos(-1.5, 64, 0.5);
        return g;
    }

    /**
     * Returns the per-tick break progress of the block for the player with the held tool. The
     * tests compare it as a ratio to a lone log.
     */
    private static float progress(Game g, BlockPos pos) {
        return g.level.getBlockState(pos).getDestroyProgress(g.player, g.level, pos);
    }

    @Test
    void placedLogsBreakOneByOneAndUnslowed() throws Exception {
        Game g = placeLogColumn();
        float placed = progress(g, BASE);
        FellingConfig.INSTANCE.fastBreakPlacedLogs = true;
        // Turning fastBreakPlacedLogs on scales the placed column's progress to 0.875 of its value
        // at the defaults. With the setting off, a break takes only the log that was hit.
        assertEquals(placed * 0.875f, progress(g, BASE), 1e-6);
        FellingConfig.INSTANCE.fastBreakPlacedLogs = false;
        g.player.gameMode.destroyBlock(BASE.offset(0, 1, 0));
        assertEquals(AIR, g.at(BASE.offset(0, 1, 0)));
        assertEquals(OAK_LOG, g.at(BASE.offset(0, 2, 0)));
    }

    @Test
    void placedLogsAreKeptAcrossAReloadAndForgottenOnceFelled() throws Exception {
        Game g = placeLogColumn();
        g.reload();
        // The placed positions survive the reload. Felling the column with the setting on then
        // forgets all five of them.
        assertTrue(PlacedLogsState.get(g.level).contains(BASE));

        FellingConfig.INSTANCE.fastBreakPlacedLogs = true;
        g.hold(Items.IRON_AXE);
        g.player.setPos(-1.5, 64, 0.5);
        g.player.gameMode.destroyBlock(BASE);
        assertEquals(AIR, g.at(BASE.offset(0, 4, 0)));
        for (int y = 0; y < 5; y++) {
            assertFalse(PlacedLogsState.get(g.level).contains(BASE.offset(0, y, 0)));
        }
    }

    @Test
    void bigTreesMineSlowerAndChoppingLogsFaster() throws Exception {
        Game g = Game.start();
        BlockPos big = g.tree(0, 0, 12, OAK_LOG, AIR);
        BlockPos lone = new BlockPos(20, 64, 0);
        g.set(lone, OAK_LOG);
        BlockPos chop = new BlockPos(30, 64, 0);
        g.set(chop, SysaRa.CHOPPING_LOG);
        BlockPos shortColumn = new BlockPos(50, 64, 0);
        for (int y = 0; y < 3; y++) {
            g.set(shortColumn.offset(0, y, 0), OAK_LOG);
        }

        // Against a single log, the 12-high tree's progress is 0.7 times as fast, the chopping
        // log's is 2 × 1.5 = 3 times, and the 3-high column's is unchanged.
        float loneProgress = progress(g, lone);
        assertEquals(loneProgress * 0.7f, progress(g, big), 1e-6);
        assertEquals(loneProgress * 2 * 1.5f, progress(g, chop), 1e-6);
        assertEquals(loneProgress, progress(g, shortColumn), 1e-6);
    }

    @Test
    void slowdownHasAFloorAndEfficiencyAndHasteOffsetIt() throws Exception {
        Game g = Game.start();
        BlockPos lone = new BlockPos(20, 64, 0);
        g.set(lone, OAK_LOG);
        BlockPos big = g.tree(0, 0, 12, OAK_LOG, AIR);
        BlockPos huge = new BlockPos(40, 64, 0);
        for (int y = 0; y < 12; y++) {
            for (BlockPos pos : new BlockPos[] {huge, huge.offset(1, 0, 0), huge.offset(0, 0, 1), huge.offset(1, 0, 1)}) {
                g.set(pos.offset(0, y, 0), OAK_LOG);
            }
        }
        float loneProgress = progress(g, lone);
        // The 2x2 trunk 12 high bottoms out at 0.15. Efficiency 2 and Haste 0 add 0.06 and 0.02 to
        // the 12-high tree's 0.7, giving 0.78; with Efficiency 5 the expected factor is 0.82.
        assertEquals(loneProgress * 0.15f, progress(g, huge), 1e-6);

        ItemStack axe = g.player.getMainHandItem();
        axe.enchant(g.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), 2);
        g.player.addEffect(new MobEffectInstance(MobEffects.HASTE, 0));
        assertEquals(loneProgress * (0.7f + 0.06f + 0.02f), progress(g, big), 1e-6);
        axe.enchant(g.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY), 5);
        assertEquals(loneProgress * (0.7f + 0.12f), progress(g, big), 1e-6);
    }
}
