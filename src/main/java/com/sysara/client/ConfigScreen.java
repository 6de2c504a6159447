/*
 * Builds a settings menu that flips fields on the shared FellingConfig.INSTANCE and saves the
 * config after every click. init lays out eight on/off toggles in two columns, then an
 * animation-mode button and a Done button. Each button rebuilds its own label after the change, so
 * the text matches the stored value. Closing the screen saves once more and shows the screen that
 * opened it.
 */
package com.sysara.client;

import com.sysara.config.FellingConfig;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ConfigScreen extends Screen {
    private final Screen parent;

    public ConfigScreen(Screen parent) {
        super(Component.translatable("screen.sysara.config"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Buttons are 160 wide, so the left column spans center-165 to center-5 and the right
        // spans center+5 to center+165, leaving a 10-pixel gap; for example, with width 400 the
        // columns start at x=35 and x=205.
        int leftX = this.width / 2 - 165;
        int rightX = this.width / 2 + 5;
        // Rows start 60 above center and advance 25 pixels; the toggles use rows 0 to 3, and the
        // mode and Done buttons sit at rows 4 and 5 plus 5 pixels.
        int y0 = this.height / 2 - 60;
        int step = 25;

        addToggle(leftX, y0, "sysara.option.fall_animation", () -> FellingConfig.INSTANCE.fallAnimation, v -> FellingConfig.INSTANCE.fallAnimation = v);
        addToggle(rightX, y0, "sysara.option.creative_chop", () -> FellingConfig.INSTANCE.chopInCreative, v -> FellingConfig.INSTANCE.chopInCreative = v);
        addToggle(leftX, y0 + step, "sysara.option.placed_logs", () -> FellingConfig.INSTANCE.fastBreakPlacedLogs, v -> FellingConfig.INSTANCE.fastBreakPlacedLogs = v);
        addToggle(rightX, y0 + step, "sysara.option.shift_disable", () -> FellingConfig.INSTANCE.shiftToDisable, v -> FellingConfig.INSTANCE.shiftToDisable = v);
        addToggle(leftX, y0 + step * 2, "sysara.option.auto_sapling", () -> FellingConfig.INSTANCE.autoSapling, v -> FellingConfig.INSTANCE.autoSapling = v);
        addToggle(rightX, y0 + step * 2, "sysara.option.fall_damage", () -> FellingConfig.INSTANCE.fallDamage, v -> FellingConfig.INSTANCE.fallDamage = v);
        addToggle(leftX, y0 + step * 3, "sysara.option.chop_mushrooms", () -> FellingConfig.INSTANCE.chopMushrooms, v -> FellingConfig.INSTANCE.chopMushrooms = v);
        addToggle(rightX, y0 + step * 3, "sysara.option.crush_blocks", () -> FellingConfig.INSTANCE.crushBlocks, v -> FellingConfig.INSTANCE.crushBlocks = v);

        this.addRenderableWidget(Button.builder(modeLabel(), b -> {
            // Only a value equal to MODE_CHOP becomes tip-over; any other value, including null,
            // becomes chop.
            FellingConfig.INSTANCE.animationMode =
                    FellingConfig.MODE_CHOP.equals(FellingConfig.INSTANCE.animationMode) ? FellingConfig.MODE_TIPOVER : FellingConfig.MODE_CHOP;
            FellingConfig.save();
            b.setMessage(modeLabel());
        }).bounds(this.width / 2 - 100, y0 + step * 4 + 5, 200, 20).build());

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> this.onClose())
                .bounds(this.width / 2 - 100, y0 + step * 5 + 5, 200, 20).build());
    }

    private static Component modeLabel() {
        // Any mode other than chop is labelled as tip-over, matching the toggle rule above.
        boolean chop = FellingConfig.MODE_CHOP.equals(FellingConfig.INSTANCE.animationMode);
        return Component.translatable("sysara.option.animation_mode")
                .append(": ")
                .append(Component.translatable(chop ? "sysara.value.chop" : "sysara.value.tipover"));
    }

    private void addToggle(int x, int y, String key, Supplier<Boolean> getter, Consumer<Boolean> setter) {
        this.addRenderableWidget(Button.builder(label(key, getter.get()), b -> {
            // The current value is read from the config on each click rather than captured once,
            // so the flip always starts from the live setting.
            boolean newValue = !getter.get();
            setter.accept(newValue);
            FellingConfig.save();
            b.setMessage(label(key, newValue));
        }).bounds(x, y, 160, 20).build());
    }

    private static Component label(String key, boolean value) {
        return Component.translatable(key)
                .append(": ")
                .append(Component.translatable(value ? "sysara.value.on" : "sysara.value.off"));
    }

    @Override
    public void onClose() {
        // Saves even if no button was pressed, then returns to the parent screen.
        FellingConfig.save();
        this.minecraft.setScreenAndShow(parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        super.extractRenderState(graphics, mouseX, mouseY, delta);
        // The title is drawn after the base render so it appears on top, 80 pixels above center,
        // in opaque white.
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 80, 0xFFFFFFFF);
    }
}
