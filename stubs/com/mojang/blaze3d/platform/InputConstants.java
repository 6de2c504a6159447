// Stand-in for Mojang's InputConstants: GLFW key codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int KEY_G = 71;
    public static final int KEY_ESCAPE = 256;

    /**
     * Mojang's Type lists KEYSYM, SCANCODE and MOUSE; this stub has only KEYBOARD.
     */
    public enum Type {
        KEYBOARD
    }
}
