/*
 * Sets up the client side: renderers, a settings key bound to G by default, a receiver for
 * falling-tree block payloads and a one-time welcome message. A block payload can arrive before
 * its entity exists on the client. In that case the receiver parks it in pendingTreeBlocks, keyed
 * by entity id, and an end-of-tick handler retries every parked entry until the entity shows up.
 * Both the receiver work and the tick handlers run on the client thread, which is what lets them
 * share a plain HashMap.
 */
package com.sysara;

import com.sysara.client.ConfigScreen;
import com.sysara.client.render.ChoppingLogBlockEntityRenderer;
import com.sysara.client.render.FallingTreeEntityRenderer;
import com.sysara.config.FellingConfig;
import com.sysara.entity.FallingTreeEntity;
import com.sysara.network.FallingTreeBlocksPayload;
import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class SysaRaClient implements ClientModInitializer {
    static KeyMapping openSettings;

    // Буфер блоков падающего дерева, пришедших до создания сущности.
    private final Map<Integer, CompoundTag> pendingTreeBlocks = new HashMap<>();

    @Override
    public void onInitializeClient() {
        // Рендереры
        EntityRendererRegistry.register(SysaRa.FALLING_TREE, FallingTreeEntityRenderer::new);
        BlockEntityRendererRegistry.register(SysaRa.CHOPPING_LOG_ENTITY, ctx -> new ChoppingLogBlockEntityRenderer());

        // Кнопка меню настроек
        openSettings = KeyMappingHelper.registerKeyMapping(new KeyMapping(
            "key.sysara.settings",
            InputConstants.Type.KEYBOARD,
            InputConstants.KEY_G,
            KeyMapping.Category.GAMEPLAY
        ));

        // Приём пакета с блоками дерева.
        ClientPlayNetworking.registerGlobalReceiver(FallingTreeBlocksPayload.ID, (payload, context) -> {
            // Queues the work on the client thread, where the level is read and where the tick
            // handler also touches pendingTreeBlocks.
            context.client().execute(() -> {
                ClientLevel world = context.client().level;
                // With no level loaded, the payload is dropped rather than queued.
                if (world == null) return;
                int entityRawId = payload.entityId();
                FallingTreeEntity tree = findFallingTree(world, entityRawId);
                if (tree != null) {
                    // Сущность уже есть на клиенте — передаём ей блоки.
                    tree.setSyncedBlocks(payload.blocks());
                } else {
                    // Сущность ещё не появилась на клиенте — берём в очередь.
                    pendingTreeBlocks.put(entityRawId, payload.blocks());
                }
            });
        });

        // Каждый клиентский тик проверяем очередь: если сущность появилась — применяем блоки.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Clearing the queue whenever no level is loaded stops entries keyed by ids from a
            // previous level from being applied to entities in a later one.
            if (client.level == null) {
                pendingTreeBlocks.clear();
                return;
            }
            if (pendingTreeBlocks.isEmpty()) return;
            // Removing through the iterator drops applied entries during the walk. Entries whose
            // entity has not appeared stay for the next tick.
            var iter = pendingTreeBlocks.entrySet().iterator();
            while (iter.hasNext()) {
                var entry = iter.next();
                FallingTreeEntity tree = findFallingTree(client.level, entry.getKey());
                if (tree != null) {
                    tree.setSyncedBlocks(entry.getValue());
                    iter.remove();
                }
            }
        });

        // Нажатие клавиши настроек в мире (без открытого экрана)
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // consumeClick drains every press queued since the last tick. A press opens the screen
            // only when no screen is open and a player exists, so other presses are simply
            // discarded.
            while (openSettings.consumeClick()) {
                if (client.gui.screen() == null && client.player != null) {
                    client.setScreenAndShow(new ConfigScreen(null));
                }
            }
        });

        // Сообщение при первом подключении
        ClientPlayConnectionEvents.JOIN.register((handler, sender, mc) -> {
            mc.execute(() -> {
                // The flag is set and saved before the messages are sent, so they appear only on a
                // join where the saved config still has welcomeShown false.
                if (mc.player != null && !FellingConfig.INSTANCE.welcomeShown) {
                    FellingConfig.INSTANCE.welcomeShown = true;
                    FellingConfig.save();
                    mc.player.sendSystemMessage(Component.literal("Чтобы открыть настройки мода Sysara клавиша G по умолчанию (можно сменить клавишу в настройках управления)"));
                    mc.player.sendSystemMessage(Component.literal("Это сообщение больше не будет появляться")
                            .withStyle(ChatFormatting.YELLOW));
                }
            });
        });
    }

    /** Ищет падающее дерево в мире по серверному ID. */
    private static FallingTreeEntity findFallingTree(ClientLevel world, int entityRawId) {
        // Looks the entity up by its network id. A missing entity, or one of another type, yields
        // null, so the caller queues the payload or keeps waiting.
        Entity e = world.getEntity(entityRawId);
        return (e instanceof FallingTreeEntity tree) ? tree : null;
    }
}
