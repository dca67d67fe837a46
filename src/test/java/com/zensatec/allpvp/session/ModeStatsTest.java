/*
 * Tests the combat snapshot and mode stats arithmetic: clamped negatives, zero rates when there is
 * nothing to divide by, field-wise sums with the best combo taken as the larger, win rate that
 * leaves draws out, and a saved entry that merges every mode for UNKNOWN.
 */
package com.zensatec.allpvp.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.model.ResultType;

import java.util.Map;

import org.junit.jupiter.api.Test;

class ModeStatsTest {
    @Test
    void ratesWithNothingToDivideByAreZero() {
        // The -1 is clamped to 0, so the snapshot equals the empty one and every rate is 0.
        CombatStatsSnapshot none = new CombatStatsSnapshot(-1, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        assertEquals(CombatStatsSnapshot.empty(), none);
        assertEquals(0.0, none.accuracy() + none.sprintRate() + none.sweepRate() + none.critRate()
                + none.shieldBreakRate() + none.smashRate() + none.averageCombo());
        assertFalse(none.hasAny());
        assertEquals(0.0, new ModeStats().winRate());
        assertEquals(0.0, new ModeStats().ratio());
        // The ratio is 0 with no wins and no losses, and infinite when there are wins and no
        // losses.
        assertEquals(Double.POSITIVE_INFINITY, new ModeStats(2, 0, 0).ratio());
    }

    @Test
    void countsAddUpAndTheBestComboIsTheLarger() {
        CombatStatsSnapshot a = new CombatStatsSnapshot(1, 1, 1, 1, 1, 4, 2, 5, 2, 6);
        // Trace: fields add, 1+1 and 4+4, while the best combo is max(5, 3) = 5; adding null
        // changes nothing; accuracy is 4 / 8 = 0.5 and the average combo is 9 / 3 = 3.0.
        CombatStatsSnapshot sum = a.plus(new CombatStatsSnapshot(1, 0, 0, 0, 0, 4, 2, 3, 1, 3)).plus(null);
        assertEquals(new CombatStatsSnapshot(2, 1, 1, 1, 1, 8, 4, 5, 3, 9), sum);
        assertEquals(0.5, sum.accuracy());
        assertEquals(3.0, sum.averageCombo());

        // After the loss the record is 3 wins and 2 losses, giving 60.0, so the 5 draws are not
        // part of the rate.
        ModeStats stats = new ModeStats(3, 1, 5);
        stats.add(ResultType.LOSS);
        assertEquals(60.0, stats.winRate());
        SavedSessionEntry entry = new SavedSessionEntry("t", 1L, "s", "p", 3, 2, 0,
                Map.of(GameMode.SWORD, new ModeStats(1, 0, 0, a), GameMode.MACE, new ModeStats(2, 2, 0, a)));
        // UNKNOWN merges every mode: wins 1 + 2 = 3, attempts 4 + 4 = 8, and best combo max(5, 5)
        // = 5.
        ModeStats overall = entry.statsFor(GameMode.UNKNOWN);
        assertEquals(3, overall.wins);
        assertEquals(8, overall.combatStats().attackAttempts());
        assertEquals(5, overall.combatStats().maxCombo());
    }
}
