/*
 * Checks where HudLayout.resolve puts the HUD box for each preset, and that it clamps the box onto
 * the screen. Every case uses insets of 5 and 6, a custom position of 500,7 and the fixed sizes
 * passed below.
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zensatec.allpvp.config.TrackerConfig;

import org.junit.jupiter.api.Test;

class HudLayoutTest {
    private static HudLayout.Placement place(TrackerConfig.HudPreset preset, int screenWidth) {
        TrackerConfig config = TrackerConfig.defaults();
        config.hudPreset = preset;
        config.hudInsetX = 5;
        config.hudInsetY = 6;
        config.hudX = 500;
        config.hudY = 7;
        return HudLayout.resolve(config, screenWidth, 300, 100, 15);
    }

    @Test
    void presetsPlaceTheBoxFromTheirCornerAndRightOnesShiftLeft() {
        assertEquals(new HudLayout.Placement(271, 6), place(TrackerConfig.HudPreset.TOP_RIGHT, 400));
        assertEquals(new HudLayout.Placement(5, 6), place(TrackerConfig.HudPreset.TOP_LEFT, 400));
        // The bottom rows land at y 279, which is 300 - 15 - 6: the height argument, minus the 15
        // passed last, minus the Y inset.
        assertEquals(new HudLayout.Placement(271, 279), place(TrackerConfig.HudPreset.BOTTOM_RIGHT, 400));
        assertEquals(new HudLayout.Placement(5, 279), place(TrackerConfig.HudPreset.BOTTOM_LEFT, 400));
    }

    @Test
    void theBoxIsKeptOnScreen() {
        assertEquals(new HudLayout.Placement(300, 7), place(TrackerConfig.HudPreset.CUSTOM, 400));
        assertEquals(new HudLayout.Placement(0, 6), place(TrackerConfig.HudPreset.TOP_RIGHT, 120));
        assertEquals(new HudLayout.Placement(0, 6), place(TrackerConfig.HudPreset.TOP_RIGHT, 50));
    }
}
