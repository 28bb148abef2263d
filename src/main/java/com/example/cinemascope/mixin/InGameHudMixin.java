/*
 * Draws letterbox bars at the top and bottom of the screen so the visible area matches the
 * configured aspect ratio, reading the shared config on every call. Bar heights are cached per
 * instance and recomputed by recalc only when width, height or ratio change. The colour's alpha is
 * refreshed every call from the opacity percent.
 */
package com.example.cinemascope.mixin;

import com.example.cinemascope.CinemaScopeConfig;
import com.example.cinemascope.CinemaScopeConfigManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Renders the top/bottom black bars at the start of the in-game HUD render,
 * so they are drawn as part of the regular HUD layering.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class InGameHudMixin {
    /**
     * The -1 starting values never match a real size or ratio, so the first call always runs
     * recalc.
     */
    private int cs_lastW = -1;
    private int cs_lastH = -1;
    private double cs_lastRatio = -1.0;
    private int cs_barTop = 0;
    private int cs_barBottom = 0;
    private int cs_argb = 0xFF000000;

    @Inject(method = "method_1753", at = @At("HEAD"), remap = false)
    private void cinemascope$renderBars(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1687 == null) {
            return;
        }

        CinemaScopeConfig config = CinemaScopeConfigManager.get();
        if (!config.enabled || !config.runtimeVisible) {
            return;
        }

        if (!config.showInHudHidden && client.field_1690.field_1842) {
            return;
        }

        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();

        int alpha = CinemaScopeConfig.toAlphaChannel(config.barOpacityPercent);
        // Alpha goes into the top byte with zero RGB, so the bars are black: 100% gives 255 and
        // 0xFF000000, and 50% gives round(127.5) = 128 and 0x80000000.
        cs_argb = alpha << 24;

        // Bar sizes only change with the window size or the target ratio.
        if (w != cs_lastW || h != cs_lastH || config.targetAspectRatio != cs_lastRatio) {
            recalc(w, h, config.targetAspectRatio);
            cs_lastW = w;
            cs_lastH = h;
            cs_lastRatio = config.targetAspectRatio;
        }

        if (cs_barTop > 0) {
            context.method_25294(0, 0, w, cs_barTop, cs_argb);
        }
        if (cs_barBottom > 0) {
            context.method_25294(0, h - cs_barBottom, w, h, cs_argb);
        }
    }

    private void recalc(int w, int h, double targetRatio) {
        // This is the height the target ratio needs at this width. If it reaches h, the window is
        // already at least as wide as the target and no bars are drawn; for example, 3000x1000 at
        // 2.39 gives 1255.
        int effectiveH = (int) Math.floor(w / targetRatio);
        if (effectiveH >= h) {
            cs_barTop = 0;
            cs_barBottom = 0;
            return;
        }

        // The leftover height is split with any odd pixel going to the bottom: 1920x1080 at 2.39
        // gives 803, a total of 277, a top bar of 138 and a bottom bar of 139.
        int total = h - effectiveH;
        cs_barTop = total / 2;
        cs_barBottom = total - cs_barTop;
    }
}
