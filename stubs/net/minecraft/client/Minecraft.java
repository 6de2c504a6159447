// Stand-in for Minecraft's client: joins the integrated server's level, ticks, shows screens and records rendered frames.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    // The window's size in GUI units: 1280x720 at GUI scale 3.
    private static final int WIDTH = 427;
    private static final int HEIGHT = 240;

    public ClientLevel level;
    public LocalPlayer player;
    public Screen screen;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    // The client thread is the only thread: tasks run at once.
    public void execute(Runnable task) {
        task.run();
    }

    public void setScreenAndShow(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
    }

    // Joins the server's level as a new player; returns that player as the server sees it.
    public ServerPlayer joinWorld(MinecraftServer server) {
        ServerLevel serverLevel = server.overworld();
        ServerPlayer serverPlayer = new ServerPlayer(serverLevel);
        serverLevel.addFreshEntity(serverPlayer);
        level = new ClientLevel();
        player = new LocalPlayer(level);
        screen = null;
        ClientPacketListener connection = new ClientPacketListener(this);
        serverPlayer.connection = connection;
        connection.handleLogin(serverLevel, serverPlayer);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, connection, this);
        return serverPlayer;
    }

    public void tick() {
        // Only the client's entities are ticked and only END_CLIENT_TICK fires here. Minecraft's
        // client tick also fires START_CLIENT_TICK and handles input, screens and the world.
        if (level != null) {
            level.tickEntities();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public GuiGraphicsExtractor renderGui() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        if (screen != null) {
            // The mouse position and partial tick are fixed at zero here, while the game passes
            // the real cursor and frame time.
            screen.extractRenderState(graphics, 0, 0, 0f);
        }
        return graphics;
    }

    // Runs each registered entity and block entity renderer as the game does, with the camera at the world origin.
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmitNodeCollector renderLevel(float partialTick) {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        CameraRenderState camera = new CameraRenderState();
        for (Entity entity : level.getAllEntities()) {
            EntityRendererProvider provider = EntityRendererRegistry.get(entity.getType());
            if (provider == null) {
                continue;
            }
            EntityRenderer renderer = provider.create(new EntityRendererProvider.Context());
            if (renderer.shouldRender(entity, new Frustum(), 0, 0, 0, partialTick)) {
                EntityRenderState state = renderer.createRenderState(entity, partialTick);
                PoseStack poseStack = new PoseStack();
                // Translates by the entity's world position because the camera sits at the origin;
                // the game translates by the offset from the camera.
                poseStack.translate((float) state.x, (float) state.y, (float) state.z);
                renderer.submit(state, poseStack, collector, camera);
            }
        }
        for (BlockEntity blockEntity : level.getBlockEntities()) {
            BlockEntityRendererProvider provider = BlockEntityRendererRegistry.get(blockEntity.getType());
            if (provider == null) {
                continue;
            }
            BlockEntityRenderer renderer = provider.create(new BlockEntityRendererProvider.Context());
            BlockEntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(blockEntity, state, partialTick, Vec3.ZERO, null);
            PoseStack poseStack = new PoseStack();
            BlockPos pos = blockEntity.getBlockPos();
            poseStack.translate(pos.getX(), pos.getY(), pos.getZ());
            renderer.submit(state, poseStack, collector, camera);
        }
        return collector;
    }
}
