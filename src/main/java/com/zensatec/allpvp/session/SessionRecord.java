/*
 * Read-only snapshot of one played session, as passed to SessionHistoryStore.save: server, player,
 * start and end times, top-level score and per-mode stats.
 */
package com.zensatec.allpvp.session;

import com.zensatec.allpvp.model.GameMode;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public record SessionRecord(
        String serverAddress,
        String playerName,
        long startedAtMillis,
        long endedAtMillis,
        int wins,
        int losses,
        int draws,
        Map<GameMode, ModeStats> modeStats
) {
    public SessionRecord {
        // Keeps only tracked modes with data as copies in an unmodifiable map, so later add calls
        // on the caller's ModeStats do not reach this record.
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

    /**
     * Counts draws too; save skips any record where this is zero.
     */
    public int roundsPlayed() {
        return wins + losses + draws;
    }

    public long durationSeconds() {
        // Truncates toward zero and clamps a negative span, so 90,500 ms gives 90 and an end
        // before the start gives 0.
        return Math.max(0L, (endedAtMillis - startedAtMillis) / 1000L);
    }

    public ModeStats statsFor(GameMode mode) {
        // A null or untracked mode gives overall counts with every mode's combat stats merged; a
        // tracked mode gets a copy or an empty tally.
        if (mode == null || !mode.isTracked()) {
            ModeStats overall = new ModeStats(wins, losses, draws);
            for (ModeStats stats : modeStats.values()) {
                overall.addCombat(stats.combatStats());
            }
            return overall;
        }

        ModeStats stats = modeStats.get(mode);
        return stats == null ? new ModeStats() : stats.copy();
    }
}
