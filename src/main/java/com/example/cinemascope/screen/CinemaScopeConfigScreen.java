/*
 * Lets the user edit the config through a form whose controls write into the screen's own copies
 * of the settings, not the shared config. The constructor snapshots the shared config, and
 * method_25426 builds the two toggles, the keybind button, two sliders and the Cancel, Reset and
 * Done buttons. refreshToggleTexts rewrites the button labels after each change. Only Done copies
 * the edits back, sanitizes them, saves and rebinds the toggle key; Cancel and method_25419 return
 * to the parent without writing. The sliders are inner classes that read and write the outer
 * fields directly.
 */
package com.example.cinemascope.screen;

import com.example.cinemascope.CinemaScopeClient;
import com.example.cinemascope.CinemaScopeConfig;
import com.example.cinemascope.CinemaScopeConfigManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class CinemaScopeConfigScreen extends class_437 {
    private static final int ROW_HEIGHT = 24;

    /**
     * The screen to return to on close, whether or not the edits were saved.
     */
    private final class_437 parent;

    private boolean enabled;
    private int toggleKeyCode;
    private double targetAspectRatio;
    private int barOpacityPercent;
    private boolean showInHudHidden;
    /**
     * True from a click on the keybind button until the next key press or mouse click. While it is
     * set, key input is captured instead of being handled normally.
     */
    private boolean waitingForKey;

    private class_4185 enabledButton;
    private class_4185 keybindButton;
    private class_4185 showHudHiddenButton;

    private RatioSlider ratioSlider;
    private OpacitySlider opacitySlider;

    public CinemaScopeConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Cinema Scope Config"));
        this.parent = parent;

        CinemaScopeConfig config = CinemaScopeConfigManager.get();
        this.enabled = config.enabled;
        this.toggleKeyCode = config.toggleKeyCode;
        this.targetAspectRatio = config.targetAspectRatio;
        this.barOpacityPercent = config.barOpacityPercent;
        this.showInHudHidden = config.showInHudHidden;
    }

    @Override
    protected void method_25426() {
        // Widgets are 260 wide and centred, with rows 24 apart, so the 20-high controls leave a
        // 4-pixel gap.
        int centerX = this.field_22789 / 2;
        int top = this.field_22790 / 6;
        int widgetWidth = 260;
        int left = centerX - widgetWidth / 2;

        enabledButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            enabled = !enabled;
            refreshToggleTexts();
        }).method_46434(left, top, widgetWidth, 20).method_46431());

        keybindButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            waitingForKey = true;
            refreshToggleTexts();
        }).method_46434(left, top + ROW_HEIGHT, widgetWidth, 20).method_46431());

        ratioSlider = this.method_37063(new RatioSlider(left, top + ROW_HEIGHT * 2, widgetWidth, 20, targetAspectRatio));
        opacitySlider = this.method_37063(new OpacitySlider(left, top + ROW_HEIGHT * 3, widgetWidth, 20, barOpacityPercent));

        showHudHiddenButton = this.method_37063(class_4185.method_46430(class_2561.method_43473(), button -> {
            showInHudHidden = !showInHudHidden;
            refreshToggleTexts();
        }).method_46434(left, top + ROW_HEIGHT * 4, widgetWidth, 20).method_46431());

        // The three 128-wide bottom buttons start at centerX-196, centerX-64 and centerX+68,
        // leaving 4-pixel gaps and ending at centerX+196, so the row is centred.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> closeWithoutSaving())
                .method_46434(centerX - 196, this.field_22790 - 40, 128, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> resetToDefaults())
                .method_46434(centerX - 64, this.field_22790 - 40, 128, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> saveAndClose())
                .method_46434(centerX + 68, this.field_22790 - 40, 128, 20)
                .method_46431());

        // Must run after all three toggle buttons are assigned, because it sets the text of each
        // one and they are null until then.
        refreshToggleTexts();
    }

    @Override
    public void method_25419() {
        // Any close through this path discards unsaved edits.
        closeWithoutSaving();
    }

    @Override
    public boolean method_25404(class_11908 keyInput) {
        if (waitingForKey) {
            int keyCode = keyInput.method_74228();
            // ESC clears the binding instead of closing the screen.
            toggleKeyCode = keyCode == GLFW.GLFW_KEY_ESCAPE
                    ? class_3675.field_16237.method_1444()
                    : keyCode;

            // Capture is one-shot, and returning true below keeps the key from also reaching
            // super.
            waitingForKey = false;
            refreshToggleTexts();
            return true;
        }

        return super.method_25404(keyInput);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubleClick) {
        if (waitingForKey) {
            // A click cancels capture and keeps the old key code. The click still goes to super,
            // so clicking the keybind button again starts a fresh capture through its handler.
            waitingForKey = false;
            refreshToggleTexts();
        }
        return super.method_25402(click, doubleClick);
    }

    private void closeWithoutSaving() {
        // If field_22787 is null, nothing happens and the screen stays open.
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void saveAndClose() {
        CinemaScopeConfig config = CinemaScopeConfigManager.get();
        config.enabled = enabled;
        config.toggleKeyCode = toggleKeyCode;
        config.targetAspectRatio = targetAspectRatio;
        config.barOpacityPercent = barOpacityPercent;
        config.showInHudHidden = showInHudHidden;
        // Clamps the ratio and opacity before they are written, while toggleKeyCode is stored
        // unchecked.
        config.sanitize();

        CinemaScopeConfigManager.save();
        // Runs after the config fields are set because it reads toggleKeyCode from the shared
        // config.
        CinemaScopeClient.applyKeybindFromConfig();
        closeWithoutSaving();
    }

    private void refreshToggleTexts() {
        enabledButton.method_25355(class_2561.method_43470("Enabled: " + (enabled ? "ON" : "OFF")));

        if (waitingForKey) {
            keybindButton.method_25355(class_2561.method_43470("Toggle Key: <press key, ESC = unbound>"));
        } else {
            // Uses the same field_1668 lookup that applyKeybindFromConfig uses to rebind, so the
            // label matches the key that will be bound.
            String keyName = class_3675.class_307.field_1668.method_1447(toggleKeyCode).method_27445().getString();
            keybindButton.method_25355(class_2561.method_43470("Toggle Key: " + keyName));
        }

        showHudHiddenButton.method_25355(class_2561.method_43470("Show While HUD Hidden (F1): " + (showInHudHidden ? "ON" : "OFF")));
    }

    private void resetToDefaults() {
        // Defaults go only into the screen fields, so the shared config is untouched until Done;
        // runtimeVisible is not part of the form and is never reset here.
        CinemaScopeConfig defaults = new CinemaScopeConfig();
        defaults.sanitize();

        waitingForKey = false;
        enabled = defaults.enabled;
        toggleKeyCode = defaults.toggleKeyCode;
        targetAspectRatio = defaults.targetAspectRatio;
        barOpacityPercent = defaults.barOpacityPercent;
        showInHudHidden = defaults.showInHudHidden;

        // Slider positions do not follow the fields on their own, so they are pushed back here;
        // otherwise they would keep showing the old values.
        ratioSlider.syncFromState();
        opacitySlider.syncFromState();
        refreshToggleTexts();
    }

    /**
     * Maps the slider position p in [0,1] linearly onto 1.6 to 3.0 as 1.6 + 1.4p, so the default
     * 2.39 sits at (2.39 - 1.6) / 1.4 ≈ 0.564.
     */
    @Environment(EnvType.CLIENT)
    private final class RatioSlider extends class_357 {
        private RatioSlider(int x, int y, int width, int height, double current) {
            super(x, y, width, height, class_2561.method_43473(), (current - CinemaScopeConfig.MIN_ASPECT_RATIO) /
                    (CinemaScopeConfig.MAX_ASPECT_RATIO - CinemaScopeConfig.MIN_ASPECT_RATIO));
            // Clamping pins an out-of-range ratio to one end of the track: 3.5 would give 1.357
            // and becomes 1.0.
            this.field_22753 = class_3532.method_15350(this.field_22753, 0.0, 1.0);
            method_25346();
        }

        @Override
        protected void method_25346() {
            // The label formats the outer targetAspectRatio, not the raw position, so it shows the
            // rounded value that will be saved.
            method_25355(class_2561.method_43470(String.format("Target Aspect Ratio: %.2f:1", targetAspectRatio)));
        }

        @Override
        protected void method_25344() {
            double ratio = CinemaScopeConfig.MIN_ASPECT_RATIO +
                    this.field_22753 * (CinemaScopeConfig.MAX_ASPECT_RATIO - CinemaScopeConfig.MIN_ASPECT_RATIO);
            // Rounds to two decimals: p = 0.5 gives 2.3, and p = 0.5643 gives 2.39002, which
            // rounds to 2.39.
            targetAspectRatio = Math.round(ratio * 100.0) / 100.0;
            method_25346();
        }

        private void syncFromState() {
            this.field_22753 = (targetAspectRatio - CinemaScopeConfig.MIN_ASPECT_RATIO)
                    / (CinemaScopeConfig.MAX_ASPECT_RATIO - CinemaScopeConfig.MIN_ASPECT_RATIO);
            this.field_22753 = class_3532.method_15350(this.field_22753, 0.0, 1.0);
            method_25346();
        }
    }

    /**
     * Maps position p to a whole percent from 0 to 100; for example, 0.456 gives round(45.6) = 46.
     */
    @Environment(EnvType.CLIENT)
    private final class OpacitySlider extends class_357 {
        private OpacitySlider(int x, int y, int width, int height, int currentPercent) {
            super(x, y, width, height, class_2561.method_43473(), class_3532.method_15350(currentPercent / 100.0, 0.0, 1.0));
            method_25346();
        }

        @Override
        protected void method_25346() {
            method_25355(class_2561.method_43470("Bar Opacity: " + barOpacityPercent + "%"));
        }

        @Override
        protected void method_25344() {
            barOpacityPercent = class_3532.method_15340((int) Math.round(this.field_22753 * 100.0), 0, 100);
            method_25346();
        }

        private void syncFromState() {
            this.field_22753 = class_3532.method_15350(barOpacityPercent / 100.0, 0.0, 1.0);
            method_25346();
        }
    }
}
