/*
 * Maps each game mode to an item stack used as its icon, plus small pixel offsets for drawing it.
 * icon builds a new stack per call for most modes, uses a helper call for POT and returns a shared
 * constant for modes it does not list. The offset methods depend only on the mode, so callers pair
 * them with icon by passing the same mode.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.model.GameMode;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;

public final class ModeIcons {
    private ModeIcons() {
    }

    public static class_1799 icon(GameMode mode) {
        return switch (mode) {
            case SWORD -> new class_1799(class_1802.field_8802);
            case AXE -> new class_1799(class_1802.field_8556);
            case UHC -> new class_1799(class_1802.field_8463);
            case POT -> class_1844.method_57400(class_1802.field_8436, class_1847.field_8963);
            case NETH_OP -> new class_1799(class_1802.field_22027);
            case SMP -> new class_1799(class_1802.field_8255);
            case MACE -> new class_1799(class_1802.field_49814);
            case VANILLA -> new class_1799(class_1802.field_8301);
            // Unlisted modes get the shared constant stack rather than a fresh instance.
            default -> class_1799.field_8037;
        };
    }

    public static int xOffset(GameMode mode) {
        return switch (mode) {
            // Only NETH_OP and SMP are nudged one pixel left.
            case NETH_OP, SMP -> -1;
            default -> 0;
        };
    }

    public static int yOffset(GameMode mode) {
        return switch (mode) {
            case SWORD, AXE, MACE -> 0;
            // These modes draw one pixel lower than SWORD, AXE and MACE.
            case UHC, POT, NETH_OP, SMP, VANILLA -> 1;
            default -> 0;
        };
    }
}
