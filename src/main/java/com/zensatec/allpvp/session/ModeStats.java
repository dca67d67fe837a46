/*
 * Mutable tally of one game mode's wins, losses and draws plus a combat-stats snapshot, from which
 * totals, a win percentage and a win/loss ratio are derived. add and addCombat change it in place,
 * so holders that must not share state take copy().
 */
package com.zensatec.allpvp.session;

import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.ResultType;

public final class ModeStats {
    public int wins;
    public int losses;
    public int draws;
    /**
     * Never null: it starts empty and the four-argument constructor maps null to empty, so plus
     * and hasAny need no check.
     */
    private CombatStatsSnapshot combatStats = CombatStatsSnapshot.empty();

    public ModeStats() {
    }

    public ModeStats(int wins, int losses, int draws) {
        this(wins, losses, draws, CombatStatsSnapshot.empty());
    }

    public ModeStats(int wins, int losses, int draws, CombatStatsSnapshot combatStats) {
        // Negative inputs are clamped to zero.
        this.wins = Math.max(0, wins);
        this.losses = Math.max(0, losses);
        this.draws = Math.max(0, draws);
        this.combatStats = combatStats == null ? CombatStatsSnapshot.empty() : combatStats;
    }

    public void add(ResultType result) {
        if (result == ResultType.WIN) {
            wins++;
        } else if (result == ResultType.LOSS) {
            losses++;
        }
    }

    public void add(ModeStats other) {
        if (other == null) {
            return;
        }

        // The other tally's counts are clamped at zero before adding, and its combat snapshot is
        // merged with plus.
        wins += Math.max(0, other.wins);
        losses += Math.max(0, other.losses);
        draws += Math.max(0, other.draws);
        combatStats = combatStats.plus(other.combatStats());
    }

    public void addCombat(CombatStatsSnapshot snapshot) {
        combatStats = combatStats.plus(snapshot);
    }

    public int total() {
        return wins + losses + draws;
    }

    public boolean hasData() {
        return total() > 0 || combatStats.hasAny();
    }

    public CombatStatsSnapshot combatStats() {
        return combatStats;
    }

    /**
     * Draws are left out, so 3 wins, 1 loss and 2 draws give 75.0; with no wins or losses the rate
     * is 0.0.
     */
    public double winRate() {
        int counted = wins + losses;
        if (counted <= 0) {
            return 0.0D;
        }

        return (wins * 100.0D) / counted;
    }

    public double ratio() {
        // With no losses, any win gives positive infinity and 0-0 gives 0.0.
        if (losses <= 0) {
            return wins > 0 ? Double.POSITIVE_INFINITY : 0.0D;
        }

        return (double) wins / losses;
    }

    public ModeStats copy() {
        return new ModeStats(wins, losses, draws, combatStats);
    }
}
