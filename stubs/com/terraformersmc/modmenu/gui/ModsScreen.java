// Stand-in for Mod Menu's mod list: a configure button for each modmenu entrypoint, opening its screen over this one.
package com.terraformersmc.modmenu.gui;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ModsScreen extends Screen {
    /**
     * Mod Menu's ModsScreen takes a parent screen; this stub takes none.
     */
    public ModsScreen() {
        super(Component.literal("Mods"));
    }

    @Override
    protected void init() {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)) {
            addRenderableWidget(Button.builder(Component.literal("Configure"),
                    b -> minecraft.setScreenAndShow(api.getModConfigScreenFactory().create(this))).build());
        }
    }
}
