/*
 * Computes the top-left pixel position of a box of the given size from the tracker config's
 * preset, insets or custom coordinates, then bounds both axes to the screen. It keeps no state, so
 * callers pass the current screen and box sizes on every call.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.config.TrackerConfig;

import net.minecraft.class_3532;

public final class HudLayout {
    /**
     * Extra leftward shift applied to the right-side presets and the default branch; with screen
     * width 400, box 80 and insetX 4 they give x = 400 - 80 - 4 - 24 = 292.
     */
    private static final int RIGHT_PRESET_LEFT_SHIFT = 24;

    private HudLayout() {
    }

    public static Placement resolve(TrackerConfig config, int screenWidth, int screenHeight, int boxWidth, int boxHeight) {
        // Floored at 0 so a box larger than the screen still gives an upper limit of 0, not a
        // negative one, for the calls below.
        int maxX = Math.max(0, screenWidth - boxWidth);
        int maxY = Math.max(0, screenHeight - boxHeight);
        int x;
        int y;

        switch (config.hudPreset) {
            case TOP_LEFT -> {
                x = config.hudInsetX;
                y = config.hudInsetY;
            }
            case TOP_RIGHT -> {
                x = screenWidth - boxWidth - config.hudInsetX - RIGHT_PRESET_LEFT_SHIFT;
                y = config.hudInsetY;
            }
            case BOTTOM_LEFT -> {
                x = config.hudInsetX;
                y = screenHeight - boxHeight - config.hudInsetY;
            }
            case BOTTOM_RIGHT -> {
                x = screenWidth - boxWidth - config.hudInsetX - RIGHT_PRESET_LEFT_SHIFT;
                y = screenHeight - boxHeight - config.hudInsetY;
            }
            case CUSTOM -> {
                x = config.hudX;
                y = config.hudY;
            }
            // Any preset not listed above falls back to the same position as TOP_RIGHT.
            default -> {
                x = screenWidth - boxWidth - config.hudInsetX - RIGHT_PRESET_LEFT_SHIFT;
                y = config.hudInsetY;
            }
        }

        x = class_3532.method_15340(x, 0, maxX);
        y = class_3532.method_15340(y, 0, maxY);
        return new Placement(x, y);
    }

    public record Placement(int x, int y) {
    }
}
