/*
 * Names each PvP mode with a display label and a lower-case key used for storage. UNKNOWN is the
 * fallback for anything unrecognised and is left out of the tracked set. fromStorageKey maps
 * stored text back to a mode by key or by constant name.
 */
package com.zensatec.allpvp.model;

import java.util.Locale;

public enum GameMode {
    UNKNOWN("Unknown", "unknown"),
    SWORD("Sword", "sword"),
    AXE("Axe", "axe"),
    UHC("UHC", "uhc"),
    POT("Pot", "pot"),
    NETH_OP("Neth OP", "neth_op"),
    SMP("SMP", "smp"),
    MACE("Mace", "mace"),
    VANILLA("Vanilla", "vanilla");

    /**
     * Holds every constant except UNKNOWN, in the same order as declared, which matches isTracked.
     */
    public static final GameMode[] TRACKED_MODES = new GameMode[]{
            SWORD, AXE, UHC, POT, NETH_OP, SMP, MACE, VANILLA
    };

    private final String label;
    private final String storageKey;

    GameMode(String label, String storageKey) {
        this.label = label;
        this.storageKey = storageKey;
    }

    public String label() {
        return label;
    }

    public String storageKey() {
        return storageKey;
    }

    public boolean isTracked() {
        return this != UNKNOWN;
    }

    /**
     * Trims and lower-cases the input, then accepts either the key or the constant name. Example:
     * " NETH_OP " becomes "neth_op" and matches, but "Neth OP" matches neither and gives UNKNOWN.
     */
    public static GameMode fromStorageKey(String value) {
        if (value == null || value.isBlank()) {
            return UNKNOWN;
        }
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        for (GameMode mode : values()) {
            if (mode.storageKey.equals(normalized) || mode.name().equalsIgnoreCase(normalized)) {
                return mode;
            }
        }
        return UNKNOWN;
    }
}
