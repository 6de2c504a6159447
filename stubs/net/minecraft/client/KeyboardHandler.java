// Stand-in for Minecraft's KeyboardHandler: a key press goes to the open screen (Escape closes it) or clicks key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.gui.screens.Screen;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void keyPress(int key) {
        Screen screen = minecraft.gui.screen();
        if (screen == null) {
            KeyMapping.click(key);
        } else if (key == InputConstants.KEY_ESCAPE) {
            screen.onClose();
        }
    }
}
