/*
 * Drives the client side of the mod through the shared Game harness. Each test calls Game.start()
 * for a fresh world with default settings, then acts through the keyboard, a screen or the server
 * player. It then ticks and checks CLIENT's screen, chat, drawn GUI text or the moving blocks of a
 * rendered frame. The helpers turn a drawn block's pose into its centre in the world, so positions
 * can be compared with numbers worked out from the pivot and the fall angle.
 */
package com.sysara;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.InputConstants;
import com.sysara.block.ChoppingLogBlockEntity;
import com.sysara.client.ConfigScreen;
import com.sysara.config.FellingConfig;
import com.sysara.entity.FallingTreeEntity;
import com.terraformersmc.modmenu.gui.ModsScreen;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.renderer.SubmitNodeCollector.MovingBlock;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import static com.sysara.Game.CLIENT;
import static net.minecraft.world.level.block.Blocks.OAK_LEAVES;
import static net.minecraft.world.level.block.Blocks.OAK_LOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ClientTest {
    private static final List<String> TOGGLES = List.of("fallAnimation", "chopInCreative", "fastBreakPlacedLogs",
            "shiftToDisable", "autoSapling", "fallDamage", "chopMushrooms", "crushBlocks");

    private static JsonObject savedSettings() throws Exception {
        return JsonParser.parseString(Files.readString(Game.CONFIG)).getAsJsonObject();
    }

    /**
     * Transforms the middle of the unit cube by the block's pose, which gives the world point
     * where that block's centre is drawn.
     */
    private static Vector3f center(MovingBlock block) {
        return block.pose().transformPosition(new Vector3f(0.5f, 0.5f, 0.5f));
    }

    /**
     * Renders one frame at partial tick 0 and returns the first moving block whose drawn centre
     * lies inside pos. If none does, orElseThrow throws NoSuchElementException and the test fails.
     */
    private static MovingBlock drawnAt(BlockPos pos) {
        return CLIENT.renderLevel(0f).movingBlocks().stream()
                .filter(b -> pos.equals(BlockPos.containing(center(b).x, center(b).y, center(b).z))).findFirst().orElseThrow();
    }

    @Test
    void settingsKeyOpensTheScreenWhoseButtonsFlipAndSaveTheirValues() throws Exception {
        Game.start();
        CLIENT.keyboardHandler.keyPress(InputConstants.KEY_G);
        CLIENT.tick();
        List<Button> buttons = CLIENT.screen.children();
        List<String> texts = CLIENT.renderGui().texts();
        assertTrue(texts.containsAll(List.of("Sysara Settings", "Fall animation: On", "Animation: Tip over")));
        assertTrue(texts.stream().noneMatch(text -> text.contains("sysara.")));

        JsonObject before = savedSettings();
        // Presses buttons 0 to 8 once each. Together these presses must change all eight toggles
        // in the saved file and leave animationMode at "chop", and button 0's label must then read
        // Off.
        buttons.subList(0, 9).forEach(Button::onPress);
        JsonObject after = savedSettings();
        for (String toggle : TOGGLES) {
            assertNotEquals(before.get(toggle), after.get(toggle));
        }
        assertEquals("chop", after.get("animationMode").getAsString());
        assertEquals("Fall animation: Off", buttons.get(0).getMessage().getString());
        buttons.get(9).onPress();
        assertNull(CLIENT.screen);
    }

    @Test
    void modMenusConfigureButtonOpensTheScreenAndEscapeGoesBack() throws Exception {
        Game.start();
        ModsScreen mods = new ModsScreen();
        CLIENT.setScreenAndShow(mods);
        mods.children().get(0).onPress();
        assertInstanceOf(ConfigScreen.class, CLIENT.screen);
        CLIENT.keyboardHandler.keyPress(InputConstants.KEY_ESCAPE);
        assertEquals(mods, CLIENT.screen);
    }

    @Test
    void welcomeLinesShowOnTheFirstJoinOnly() throws Exception {
        List<Component> chat = CLIENT.gui.getChat();
        // Clearing the chat first means the count below holds only lines posted by this start's
        // join. The same list is read again after the second join.
        chat.clear();
        Game g = Game.start();
        assertEquals(2, chat.size());
        assertTrue(chat.get(0).getString().contains(" G "));
        assertTrue(savedSettings().get("welcomeShown").getAsBoolean());
        // Once welcomeShown has been saved as true, a second join to the same server must leave
        // the count at two.
        CLIENT.joinWorld(g.server);
        assertEquals(2, chat.size());
    }

    @Test
    void clientDrawsTheFallingTreeEasingInAboutItsPivot() throws Exception {
        Game g = Game.start();
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
        g.player.gameMode.destroyBlock(base);
        g.tick(30);
        FallingTreeEntity copy = (FallingTreeEntity) CLIENT.level.getEntity(g.entities(FallingTreeEntity.class).get(0).getId());
        assertEquals(21, copy.getBlocks().size());

        List<MovingBlock> drawn = CLIENT.renderLevel(0f).movingBlocks();
        assertEquals(21, drawn.size());
        // Index 4 is taken as the top log. Its centre is 4.505 from the pivot (0.5, 64, 0.5), and
        // at the π/8 angle expected after 30 ticks it is turned toward +x (east). That gives x ≈
        // 0.5 + 1.724 = 2.224 and y ≈ 64 + 4.162 = 68.162, while z stays 0.5.
        Vector3f top = center(drawn.get(4));
        double halfway = Math.PI / 8;
        assertEquals(0.5 + 4.505 * Math.sin(halfway), top.x, 1e-3);
        assertEquals(64 + 4.505 * Math.cos(halfway), top.y, 1e-3);
        assertEquals(0.5, top.z, 1e-3);
    }

    @Test
    void aWideTrunkTurnsAboutTheCentreOfItsBase() throws Exception {
        Game g = Game.start();
        for (int y = 0; y < 4; y++) {
            for (BlockPos pos : List.of(new BlockPos(0, 64 + y, 0), new BlockPos(1, 64 + y, 0), new BlockPos(0, 64 + y, 1), new BlockPos(1, 64 + y, 1))) {
                g.set(pos, OAK_LOG);
            }
        }
        g.player.setPos(-1.5, 64, 0.5);
        g.player.gameMode.destroyBlock(new BlockPos(0, 64, 0));
        g.tick(30);

        // At partial tick 30 after 30 ticks, the tree is drawn a quarter turn over. A centre 3.5
        // above the base centre (1, 64, 1) and 0.5 east of it swings to about 3.5 east and 0.5
        // below, giving the expected x = 1 + 3.505, y = 63.5 and z = 1.5. The vectors are compared
        // as strings, so the floats must print identically.
        MovingBlock top = CLIENT.renderLevel(30f).movingBlocks().get(15);
        assertEquals(new Vector3f(1 + 3.505f, 64 - 0.5f, 1.5f).toString(), center(top).toString());
    }

    @Test
    void treeBlocksSentFirstWaitForTheirEntityButNotPastLeavingTheWorld() throws Exception {
        Game g = Game.start();
        FallingTreeEntity tree = new FallingTreeEntity(g.level, new BlockPos(0, 64, 0),
                List.of(new FallingTreeEntity.BlockInfo(BlockPos.of(0), OAK_LOG.defaultBlockState())), Direction.EAST, 0.5f, 0.5f);
        // The blocks are sent before any client copy exists, yet the copy made afterwards must
        // still end up holding the one block.
        tree.startSeenByPlayer(g.player);
        assertEquals(1, clientCopy(tree).getBlocks().size());

        // This time the blocks are sent, then the client leaves the world before a copy is added.
        // After rejoining, a new copy with the same id must get no blocks, so blocks held for an
        // id do not carry over past leaving.
        tree.startSeenByPlayer(g.player);
        CLIENT.level = null;
        CLIENT.tick();
        CLIENT.joinWorld(g.server);
        assertTrue(clientCopy(tree).getBlocks().isEmpty());
    }

    /**
     * Builds a client entity with the server entity's id, adds it to the client level and ticks
     * once. That tick gives any blocks waiting for that id a chance to reach it.
     */
    private static FallingTreeEntity clientCopy(FallingTreeEntity tree) {
        FallingTreeEntity copy = new FallingTreeEntity(SysaRa.FALLING_TREE, CLIENT.level);
        copy.setId(tree.getId());
        CLIENT.level.addFreshEntity(copy);
        CLIENT.tick();
        return copy;
    }

    @Test
    void clientDrawsTheChoppingLogStrippedAndNarrowedLikeItsShape() throws Exception {
        Game g = Game.start();
        // The first break turns the base into a chopping log and the second is a hit on it. The
        // client block entity must still carry the oak log state and three chops in all.
        FellingConfig.INSTANCE.animationMode = FellingConfig.MODE_CHOP;
        BlockPos base = g.tree(0, 0, 5, OAK_LOG, OAK_LEAVES);
        g.player.gameMode.destroyBlock(base);
        g.player.gameMode.destroyBlock(base);
        g.tick(1);
        ChoppingLogBlockEntity copy = (ChoppingLogBlockEntity) CLIENT.level.getBlockEntity(base);
        assertEquals(OAK_LOG, copy.getOriginalState().getBlock());
        assertEquals(3, copy.getMaxChops());

        MovingBlock drawn = drawnAt(base);
        assertEquals(Blocks.STRIPPED_OAK_LOG, drawn.state().getBlock());
        AABB shape = CLIENT.level.getBlockState(base).getShape(CLIENT.level, base).bounds();
        Vector3f min = drawn.pose().transformPosition(new Vector3f());
        Vector3f max = drawn.pose().transformPosition(new Vector3f(1, 1, 1));
        // The shape is 0.625 wide in x. The drawn cube's (0,0,0) and (1,1,1) corners, made
        // relative to base, must land on the shape's min x and max z, so the stripped log is drawn
        // narrowed to that shape.
        assertEquals(0.625, shape.maxX() - shape.minX(), 1e-6);
        assertEquals(shape.minX(), min.x - base.getX(), 1e-6);
        assertEquals(shape.maxZ(), max.z - base.getZ(), 1e-6);
    }

    @Test
    void choppingLogWithoutItsLogShowsAMushroomOrALogNearby() throws Exception {
        Game g = Game.start();
        BlockPos beside = new BlockPos(0, 64, 0);
        BlockPos under = new BlockPos(10, 64, 0);
        BlockPos mushroom = new BlockPos(20, 64, 0);
        for (BlockPos pos : List.of(beside, under, mushroom)) {
            g.set(pos, SysaRa.CHOPPING_LOG);
        }
        g.set(beside.offset(1, 0, 0), Blocks.BIRCH_LOG);
        g.set(under.offset(0, 2, 0), OAK_LOG);
        g.set(mushroom.offset(0, 1, 0), Blocks.RED_MUSHROOM_BLOCK);
        g.set(mushroom.offset(0, 0, 1), Blocks.BIRCH_LOG);
        g.tick(1);

        List<Block> shown = List.of(drawnAt(beside).state().getBlock(), drawnAt(under).state().getBlock(), drawnAt(mushroom).state().getBlock());
        assertEquals(List.of(Blocks.STRIPPED_BIRCH_LOG, Blocks.STRIPPED_OAK_LOG, Blocks.RED_MUSHROOM_BLOCK), shown);
    }
}
