/*
 * Read-only view of one session loaded from history, with its score, metadata and per-mode stats,
 * whose lookups hand out fresh ModeStats objects.
 */
package com.zensatec.allpvp.session;

import com.zensatec.allpvp.model.GameMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public record SavedSessionEntry(
        String title,
        long savedAtMillis,
        String serverAddress,
        String playerName,
        int wins,
        int losses,
        int draws,
        Map<GameMode, ModeStats> modeStats
) {
    public SavedSessionEntry {
        // Keeps only tracked modes with data and stores a copy of each, so later changes to the
        // caller's map or stats do not reach this entry; a null map becomes empty.
        EnumMap<GameMode, ModeStats> copy = new EnumMap<>(GameMode.class);
        if (modeStats != null) {
            for (Map.Entry<GameMode, ModeStats> entry : modeStats.entrySet()) {
                GameMode mode = entry.getKey();
                ModeStats stats = entry.getValue();
                if (mode == null || !mode.isTracked() || stats == null || !stats.hasData()) {
                    continue;
                }

                copy.put(mode, stats.copy());
            }
        }

        modeStats = Collections.unmodifiableMap(copy);
    }

    public String scoreText() {
        return "W: " + wins + "  L: " + losses;
    }

    public ModeStats statsFor(GameMode mode) {
        // A null or untracked mode gives the overall figures: the top-level counts plus every
        // mode's combat stats.
        if (mode == null || !mode.isTracked()) {
            ModeStats overall = new ModeStats(wins, losses, draws);
            for (ModeStats stats : modeStats.values()) {
                overall.addCombat(stats.combatStats());
            }
            return overall;
        }

        ModeStats stats = modeStats.get(mode);
        // A copy or fresh empty tally keeps callers' changes out of the stored map.
        return stats == null ? new ModeStats() : stats.copy();
    }
}
