/*
 * Gives Mod Menu a factory that builds CinemaScopeConfigScreen, passing in the parent screen Mod
 * Menu supplies so that closing the form returns there.
 */
package com.example.cinemascope;

import com.example.cinemascope.screen.CinemaScopeConfigScreen;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class CinemaScopeModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return CinemaScopeConfigScreen::new;
    }
}
