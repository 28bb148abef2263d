package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's entrypoint type; the stand-in client opens its screen on `modmenu`. */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
