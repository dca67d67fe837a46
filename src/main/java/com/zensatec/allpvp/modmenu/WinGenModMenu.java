/*
 * Gives Mod Menu its config screen; each request builds a new TrackerConfigScreen through its
 * constructor.
 */
package com.zensatec.allpvp.modmenu;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;
import com.zensatec.allpvp.ui.TrackerConfigScreen;

public final class WinGenModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TrackerConfigScreen::new;
    }
}
