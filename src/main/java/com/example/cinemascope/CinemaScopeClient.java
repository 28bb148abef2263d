/*
 * Registers a configurable toggle key at client startup, flips the shared config's runtimeVisible
 * flag from the end-of-tick handler, and writes the config to disk after each flip and again when
 * the client stops. The config must be loaded first because the key's initial code comes from it.
 * The settings screen later calls applyKeybindFromConfig to rebind the key.
 */
package com.example.cinemascope;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3675;

@Environment(EnvType.CLIENT)
public final class CinemaScopeClient implements ClientModInitializer {
    /**
     * Stays null until onInitializeClient runs, which is why applyKeybindFromConfig checks for
     * null and returns early.
     */
    private static class_304 toggleKeyBinding;

    @Override
    public void onInitializeClient() {
        CinemaScopeConfigManager.load();
        CinemaScopeConfig config = CinemaScopeConfigManager.get();

        toggleKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.cinema_scope.toggle",
                class_3675.class_307.field_1668,
                config.toggleKeyCode,
                class_304.class_11900.method_74698(class_2960.method_60655("cinema_scope", "main"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop body runs once for every true result from method_1436, so each pass flips
            // visibility and saves right away.
            while (toggleKeyBinding.method_1436()) {
                CinemaScopeConfig loaded = CinemaScopeConfigManager.get();
                loaded.runtimeVisible = !loaded.runtimeVisible;
                CinemaScopeConfigManager.save();
            }
        });

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> CinemaScopeConfigManager.save());
    }

    public static void applyKeybindFromConfig() {
        if (toggleKeyBinding == null) {
            return;
        }

        CinemaScopeConfig config = CinemaScopeConfigManager.get();
        // Rebinds to the key code now stored in the shared config, then calls
        // class_304.method_1426 once the change is made.
        toggleKeyBinding.method_1422(class_3675.class_307.field_1668.method_1447(config.toggleKeyCode));
        class_304.method_1426();
    }
}
