/*
 * Registers client-side hooks during mod loading: the settings key mapping, plus renderers for the
 * falling-tree entity and the chopping-log block entity.
 */
package com.sysara;

import com.sysara.client.render.ChoppingLogBlockEntityRenderer;
import com.sysara.client.render.FallingTreeEntityRenderer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

/**
 * Dist.CLIENT limits subscription to the physical client, so these render classes are not
 * registered on a dedicated server.
 */
@EventBusSubscriber(modid = "sysara", value = Dist.CLIENT)
public final class SysaRaClientModEvents {
    @SuppressWarnings("unused")
    private SysaRaClientModEvents() {}
    @SubscribeEvent
    public static void registerKeys(RegisterKeyMappingsEvent event) {
        // A key mapping registered here shows up in the controls screen.
        event.register(SysaRaClient.openSettings);
    }

    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SysaRa.FALLING_TREE, FallingTreeEntityRenderer::new);
        // The factory ignores the supplied context and builds a new renderer on each call.
        event.registerBlockEntityRenderer(
            SysaRa.CHOPPING_LOG_ENTITY,
            context -> new ChoppingLogBlockEntityRenderer()
        );
    }
}
