package com.example.cinemascope;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import org.lwjgl.glfw.GLFW;

/**
 * Persistent client config schema.
 *
 * Field notes:
 * - toggleKeyCode uses GLFW keyboard key codes.
 * - targetAspectRatio is validated to [1.6, 3.0] and rounded to 2 decimals in UI.
 * - barOpacityPercent is a UI/storage percent and converted to ARGB alpha at render time.
 * - runtimeVisible is persisted so manual hide/show survives restarts.
 */
@Environment(EnvType.CLIENT)
public final class CinemaScopeConfig {
    public static final int SCHEMA_VERSION = 1;
    public static final double MIN_ASPECT_RATIO = 1.6;
    public static final double MAX_ASPECT_RATIO = 3.0;

    public int schemaVersion = SCHEMA_VERSION;
    public boolean enabled = true;
    public int toggleKeyCode = GLFW.GLFW_KEY_K;
    public boolean runtimeVisible = true;
    public double targetAspectRatio = 2.39;
    public int barOpacityPercent = 100;
    public boolean showInHudHidden = true;

    /**
     * Clamps loaded values back into a renderable/settable range.
     */
    public void sanitize() {
        // Forcing the current version means any older file is rewritten with it on the next save.
        this.schemaVersion = SCHEMA_VERSION;
        // A stored 3.5 becomes 3.0 and 1.2 becomes 1.6; the ratio is not rounded here, only in the
        // slider.
        this.targetAspectRatio = clamp(this.targetAspectRatio, MIN_ASPECT_RATIO, MAX_ASPECT_RATIO);
        this.barOpacityPercent = (int) clamp(this.barOpacityPercent, 0.0, 100.0);
    }

    /**
     * Converts user-facing percentage opacity to ARGB alpha channel.
     */
    public static int toAlphaChannel(int opacityPercent) {
        int clamped = (int) clamp(opacityPercent, 0.0, 100.0);
        // Rounds to nearest: 50% gives 127.5, stored as 128, and 100% gives 255; out-of-range
        // input is clamped first.
        return Math.round(clamped * 255.0f / 100.0f);
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
