/*
 * Checks server-side felling end to end. In each test, Game.start() builds a tree or log layout,
 * optionally changes FellingConfig.INSTANCE, and breaks a block as the survival player through
 * gameMode. The test then reads blocks, item drops, falling tree entities, health and sounds,
 * ticking where the fall takes time. Worked counts follow from Game.tree's layout: a column of
 * logs with 3x3 leaves on its top two layers.
 */
package com.sysara;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sysara.block.ChoppingLogBlock;
import com.sysara.block.ChoppingLogBlockEntity;
import com.sysara.config.FellingConfig;
import com.sysara.entity.FallingTreeEntity;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.junit.jupiter.api.Test;

import static net.minecraft.world.level.block.Blocks.AIR;
import static net.minecraft.world.level.block.Blocks.OAK_LEAVES;
import static net.minecraft.world.level.block.Blocks.OAK_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class FellingTest {
    /**
     * A log block outside the game's own set, registered once when the class loads, in the default
     * namespace as cherry_blossom_log. The sapling test uses it to check the closest-name lookup.
     */
    private static final Block CHERRY_BLOSSOM_LOG = Registry.register(BuiltInRegistries.BLOCK,
            ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("cherry_blossom_log")),
            new Block(BlockBehaviour.Properties.of().strength(2f, 2f)));

    private static Identifier sysara(String path) {
        return Identifier.fromNamespaceAndPath(SysaRa.MOD_ID, path);
    }

    @Test
    void loaderRegistersTheModFromFabricModJson() throws Exception {
        Game.start();
        assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(sysara("tree_fall")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(sysara("falling_tree")));
        assertTrue(BuiltInRegistries.BLOCK.containsKey(sysara("chopping_log")));
        assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(sysara("chopping_log")));
        PayloadTypeRegistry.clientboundPlay().codec(sysara("tree_blocks"));
    }

    @Test
    void brokenLogTipsTheTreeOverWithItsLeaves() throws Exception {
        Game g = Game.start();
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
        // A bystander stands in the block where the oak fence goes, two blocks east of the trunk,
        // on the side away from the player.
        ServerPlayer bystander = new ServerPlayer(g.level);
        bystander.setPos(2.5, 64, 0.5);
        g.level.addFreshEntity(bystander);
        g.set(base.offset(2, 0, 0), Blocks.OAK_FENCE);
        ItemStack axe = g.player.getMainHandItem();

        // A felling break makes destroyBlock return false. The one-log breaks in
        // theseBreaksTakeOneLogOnly return true instead.
        assertFalse(g.player.gameMode.destroyBlock(base));
        assertEquals(Blocks.OAK_SAPLING, g.at(base));
        assertEquals(AIR, g.at(base.offset(0, 4, 0)));
        assertEquals(AIR, g.at(base.offset(1, 3, 1)));
        // Game.tree's two 3x3 leaf layers give 18 spots, and the trunk overwrites the middle of
        // both. That leaves 16 leaves, which with the 5 logs makes the 21 blocks held by the
        // entity.
        assertEquals(5, g.drops(OAK_LOG.asItem()));
        assertEquals(16, g.drops(OAK_LEAVES.asItem()));
        assertEquals(2, axe.getDamageValue());
        FallingTreeEntity tree = g.entities(FallingTreeEntity.class).get(0);
        assertEquals(Direction.EAST, tree.getFallDirection());
        assertEquals(21, tree.getBlocks().size());

        // The fall sound plays on the first tick, but damage waits for the 60th tick, when the
        // entity is removed. Health then drops by 4 + 21/4 = 9.25, to 10.75, and the bystander is
        // pushed east.
        g.tick(1);
        assertTrue(g.level.getPlayedSounds().contains(SysaRa.TREE_FALL_SOUND));
        g.tick(58);
        assertEquals(20f, bystander.getHealth());
        g.tick(1);
        assertTrue(tree.isRemoved());
        assertEquals(20f - (4 + 21 / 4f), bystander.getHealth(), 1e-4);
        assertTrue(bystander.getDeltaMovement().x > 0);
        assertEquals(AIR, g.at(base.offset(2, 0, 0)));
    }

    @Test
    void chopModeTurnsTheBaseIntoChoppingLogsUntilTheLastHit() throws Exception {
        Game g = Game.start();
        FellingConfig.INSTANCE.animationMode = FellingConfig.MODE_CHOP;
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);

        g.player.gameMode.destroyBlock(base);
        ChoppingLogBlockEntity chop = (ChoppingLogBlockEntity) g.level.getBlockEntity(base);
        assertEquals(OAK_LOG, chop.getOriginalState().getBlock());
        assertEquals(3, chop.getMaxChops());
        // A break aimed at the log above still counts as a hit on the chopping log. Progress reads
        // 2, and the upper log stays in place.
        g.player.gameMode.destroyBlock(base.above());
        assertEquals(2, g.level.getBlockState(base).getValue(ChoppingLogBlock.PROGRESS));
        assertEquals(OAK_LOG, g.at(base.above()));
        // Two more hits on the base follow. After the first, a chopping log is still there; the
        // second fells the tree with 4 logs dropped rather than tip-over's 5, and no falling
        // entity is made.
        g.player.gameMode.destroyBlock(base);
        assertEquals(SysaRa.CHOPPING_LOG, g.at(base));
        g.player.gameMode.destroyBlock(base);
        assertEquals(Blocks.OAK_SAPLING, g.at(base));
        assertEquals(AIR, g.at(base.offset(0, 4, 0)));
        assertEquals(4, g.drops(OAK_LOG.asItem()));
        assertEquals(16, g.drops(OAK_LEAVES.asItem()));
        assertTrue(g.entities(FallingTreeEntity.class).isEmpty());
    }

    @Test
    void withoutFallAnimationLogsGoLayerByLayerFromTheBottom() throws Exception {
        Game g = Game.start();
        // With the animation off, the break leaves the base log in place at first. By tick 2 the
        // base has become a sapling while the log above still stands. Twenty more ticks clear the
        // rest, with the same 5 logs and 16 leaves dropped.
        FellingConfig.INSTANCE.fallAnimation = false;
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);

        g.player.gameMode.destroyBlock(base);
        assertEquals(OAK_LOG, g.at(base));
        g.tick(2);
        assertEquals(Blocks.OAK_SAPLING, g.at(base));
        assertEquals(OAK_LOG, g.at(base.above()));
        g.tick(20);
        assertEquals(AIR, g.at(base.offset(0, 4, 0)));
        assertEquals(AIR, g.at(base.offset(1, 4, 1)));
        assertEquals(5, g.drops(OAK_LOG.asItem()));
        assertEquals(16, g.drops(OAK_LEAVES.asItem()));
    }

    @Test
    void theseBreaksTakeOneLogOnly() throws Exception {
        // Each case sets up one condition that must stop felling: an apple in hand, sneaking,
        // creative mode, or a spawn protection radius of 16. Every case runs in a fresh Game, so
        // no setting carries over.
        List<Consumer<Game>> cases = List.of(
                g -> g.hold(Items.APPLE),
                g -> g.player.setShiftKeyDown(true),
                g -> g.player.setGameMode(GameType.CREATIVE),
                g -> g.server.setSpawnProtectionRadius(16));
        for (Consumer<Game> breakCase : cases) {
            Game g = Game.start();
            BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
            breakCase.accept(g);
            assertTrue(g.player.gameMode.destroyBlock(base));
            assertEquals(AIR, g.at(base));
            assertEquals(OAK_LOG, g.at(base.above()));
        }
    }

    @Test
    void creativeFirstHitFellsThroughTheMixinWhenAllowed() throws Exception {
        Game g = Game.start();
        FellingConfig.INSTANCE.chopInCreative = true;
        g.player.setGameMode(GameType.CREATIVE);
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);

        // In creative only the start-of-digging action is sent, with no destroyBlock call. With
        // chopInCreative on, that alone must spawn one falling tree.
        g.player.gameMode.handleBlockBreakAction(base, ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK, Direction.UP, 320, 0);
        assertEquals(1, g.entities(FallingTreeEntity.class).size());
    }

    @Test
    void giantMushroomsFellWhenEnabled() throws Exception {
        Game g = Game.start();
        BlockPos base = g.tree(0, 0, 4, Blocks.MUSHROOM_STEM, Blocks.BROWN_MUSHROOM_BLOCK);

        g.player.gameMode.destroyBlock(base);
        assertEquals(AIR, g.at(base.offset(1, 3, 1)));
        assertEquals(1, g.entities(FallingTreeEntity.class).size());
    }

    @Test
    void aRealTreeHasFourLogsAndStandsThreeHigh() throws Exception {
        Game g = Game.start();
        // There are three layouts here: a 2x2 slab of logs one layer high, a 3-high column and a
        // 4-high column. All use AIR as leaves, so only logs count, and only the 4-high column is
        // felled.
        BlockPos low = new BlockPos(10, 64, 0);
        for (BlockPos pos : List.of(low, low.offset(1, 0, 0), low.offset(0, 0, 1), low.offset(1, 0, 1))) {
            g.set(pos, OAK_LOG);
        }
        BlockPos short3 = g.tree(0, 0, 3, OAK_LOG, AIR);
        BlockPos tall4 = g.tree(20, 0, 4, OAK_LOG, AIR);

        g.player.gameMode.destroyBlock(low);
        g.player.gameMode.destroyBlock(short3);
        g.player.gameMode.destroyBlock(tall4);
        assertEquals(OAK_LOG, g.at(low.offset(1, 0, 0)));
        assertEquals(OAK_LOG, g.at(short3.above()));
        assertEquals(AIR, g.at(tall4.above()));
    }

    @Test
    void saplingIsTheWoodsOwnOrTheClosestNameInItsNamespace() throws Exception {
        Game g = Game.start();
        BlockPos mangrove = g.tree(0, 0, 5, Blocks.MANGROVE_LOG, Blocks.MANGROVE_LEAVES);
        g.player.gameMode.destroyBlock(mangrove);
        BlockPos blossom = g.tree(20, 0, 5, CHERRY_BLOSSOM_LOG, AIR);
        g.player.gameMode.destroyBlock(blossom);

        // Mangrove logs give their own propagule. The registered cherry_blossom_log is expected to
        // get cherry_sapling, the closest name in the minecraft namespace.
        assertEquals(Blocks.MANGROVE_PROPAGULE, g.at(mangrove));
        assertEquals(Blocks.CHERRY_SAPLING, g.at(blossom));
    }

    @Test
    void leavesOfTheTreeIncludeAzaleaButNotAnotherWood() throws Exception {
        Game g = Game.start();
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
        // These azalea leaves sit two blocks east at the fourth layer, just outside Game.tree's
        // 3x3 leaves, and go with the oak. The birch leaves at the mirror spot stay.
        g.set(base.offset(2, 3, 0), Blocks.AZALEA_LEAVES);
        g.set(base.offset(-2, 3, 0), Blocks.BIRCH_LEAVES);

        g.player.gameMode.destroyBlock(base);
        assertEquals(AIR, g.at(base.offset(2, 3, 0)));
        assertEquals(Blocks.BIRCH_LEAVES, g.at(base.offset(-2, 3, 0)));
    }

    @Test
    void aTreeTouchingAnotherFellsAlone() throws Exception {
        Game g = Game.start();
        // A second trunk stands three blocks east, joined to this one by a two-log bridge at
        // height 2. The bridge log touching the other trunk goes with this tree, and all five logs
        // of the other tree stay.
        BlockPos other = g.tree(3, 0, 5, OAK_LOG, AIR);
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, AIR);
        g.set(base.offset(1, 2, 0), OAK_LOG);
        g.set(base.offset(2, 2, 0), OAK_LOG);

        g.player.gameMode.destroyBlock(base);
        assertEquals(AIR, g.at(base.offset(2, 2, 0)));
        for (int y = 0; y < 5; y++) {
            assertEquals(OAK_LOG, g.at(other.offset(0, y, 0)));
        }
    }

    @Test
    void fallenBlocksCrushOnlyInstantBlocksAndFences() throws Exception {
        Game g = Game.start();
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, AIR);
        List<Block> ground = List.of(Blocks.STONE, Blocks.SHORT_GRASS, Blocks.OAK_SAPLING, Blocks.BEDROCK);
        // On the east fall line are stone 1 out, short grass 2 out, an oak sapling 3 out and
        // bedrock 4 out. After 60 ticks only the grass is gone.
        for (int x = 1; x <= 4; x++) {
            g.set(base.offset(x, 0, 0), ground.get(x - 1));
        }

        g.player.gameMode.destroyBlock(base);
        // Falling west or north, a fence 2 blocks out and short grass 3 blocks out on the line are crushed too.
        List<BlockPos> onTheirLines = new ArrayList<>();
        for (Direction dir : List.of(Direction.WEST, Direction.NORTH)) {
            // Each extra tree stands 20 blocks out along dir, with the player two blocks on the
            // opposite side, so that tree falls along dir just as the first one falls east.
            BlockPos other = g.tree(dir.getStepX() * 20, dir.getStepZ() * 20, 5, OAK_LOG, AIR);
            BlockPos fence = other.offset(dir.getStepX() * 2, 0, dir.getStepZ() * 2);
            BlockPos grass = fence.relative(dir);
            g.set(fence, Blocks.OAK_FENCE);
            g.set(grass, Blocks.SHORT_GRASS);
            onTheirLines.addAll(List.of(fence, grass));
            g.player.setPos(other.getX() + 0.5 - dir.getStepX() * 2, 64, other.getZ() + 0.5 - dir.getStepZ() * 2);
            g.player.gameMode.destroyBlock(other);
        }
        g.tick(60);
        assertEquals(List.of(Blocks.STONE, AIR, Blocks.OAK_SAPLING, Blocks.BEDROCK),
                List.of(g.at(base.offset(1, 0, 0)), g.at(base.offset(2, 0, 0)), g.at(base.offset(3, 0, 0)), g.at(base.offset(4, 0, 0))));
        assertEquals(List.of(AIR, AIR, AIR, AIR), onTheirLines.stream().map(g::at).toList());
    }

    @Test
    void settingsFileIsWrittenWhenMissingAndReadAtStart() throws Exception {
        Game.start();
        // A truncated JSON file must load as defaults, with animationMode "tipover". Deleting the
        // file and loading again writes a full default file.
        Files.writeString(Game.CONFIG, "{\"animationMode\": \"chop\",");
        FellingConfig.load();
        assertEquals("tipover", FellingConfig.INSTANCE.animationMode);
        Files.delete(Game.CONFIG);
        FellingConfig.load();
        JsonObject written = JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject();
        assertEquals("tipover", written.get("animationMode").getAsString());
        assertTrue(written.get("fallAnimation").getAsBoolean());

        Files.writeString(Game.CONFIG, "{\"animationMode\": \"chop\", \"crushBlocks\": false}");
        FellingConfig.load();
        assertEquals("chop", FellingConfig.INSTANCE.animationMode);
        assertFalse(FellingConfig.INSTANCE.crushBlocks);
    }

    @Test
    void choppingLogsAndATreeInTheAirSurviveSaveAndReload() throws Exception {
        Game g = Game.start();
        FellingConfig.INSTANCE.animationMode = FellingConfig.MODE_CHOP;
        BlockPos chopped = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
        g.player.gameMode.destroyBlock(chopped);
        // Switching back to tip-over after the chop lets one saved world hold both a chopping log
        // and a tree still in the air.
        FellingConfig.INSTANCE.animationMode = FellingConfig.MODE_TIPOVER;
        BlockPos falling = g.tree(20, 0, 5, OAK_LOG, OAK_LEAVES);
        for (int y = 0; y < 5; y++) {
            // A 2x2 trunk turns about the centre of its base.
            g.set(falling.offset(1, y, 0), OAK_LOG);
            g.set(falling.offset(0, y, 1), OAK_LOG);
            g.set(falling.offset(1, y, 1), OAK_LOG);
        }
        g.player.gameMode.destroyBlock(falling);
        g.tick(10);

        g.reload();
        ChoppingLogBlockEntity chop = (ChoppingLogBlockEntity) g.level.getBlockEntity(chopped);
        assertEquals(OAK_LOG, chop.getOriginalState().getBlock());
        assertEquals(3, chop.getMaxChops());
        FallingTreeEntity tree = g.entities(FallingTreeEntity.class).get(0);
        assertEquals(Direction.EAST, tree.getFallDirection());
        // Pivot offsets of 1.0 put the turn at the middle of the two-wide base, where a one-block
        // base uses 0.5. The 30 blocks are 5 + 15 = 20 logs plus 16 leaves less the 6 leaf spots
        // that the added columns overwrite at heights 3 and 4.
        assertEquals(List.of(1.0f, 1.0f), List.of(tree.getPivotX(), tree.getPivotZ()));
        assertEquals(30, tree.getBlocks().size());
    }
}
