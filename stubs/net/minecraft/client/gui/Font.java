// Stand-in for Minecraft's Font: glyphs are not drawn, so it has nothing to hold.
package net.minecraft.client.gui;

public class Font {
}
