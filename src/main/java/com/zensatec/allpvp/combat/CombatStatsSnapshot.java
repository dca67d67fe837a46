/*
 * Immutable set of combat counters that clamps every field to zero or more, merges two sets and
 * derives ratios from them. When two sets are merged, the counters are added together, but
 * maxCombo takes the larger value. Each ratio returns 0.0 when its denominator is zero or less.
 */
package com.zensatec.allpvp.combat;

public record CombatStatsSnapshot(
	int sprintHits,
	int sweepHits,
	int critHits,
	int shieldBreaks,
	int smashHits,
	int attackAttempts,
	int attackHits,
	int maxCombo,
	int comboChains,
	int comboTotalHits
) {
	/**
	 * Negative inputs are stored as 0, so -3 becomes 0. The same clamp applies to results from
	 * plus, so a sum that wraps past Integer.MAX_VALUE into a negative number ends up as 0.
	 */
	public CombatStatsSnapshot {
		sprintHits = Math.max(0, sprintHits);
		sweepHits = Math.max(0, sweepHits);
		critHits = Math.max(0, critHits);
		shieldBreaks = Math.max(0, shieldBreaks);
		smashHits = Math.max(0, smashHits);
		attackAttempts = Math.max(0, attackAttempts);
		attackHits = Math.max(0, attackHits);
		maxCombo = Math.max(0, maxCombo);
		comboChains = Math.max(0, comboChains);
		comboTotalHits = Math.max(0, comboTotalHits);
	}

	public static CombatStatsSnapshot empty() {
		return new CombatStatsSnapshot(0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * A null argument returns this instance unchanged. maxCombo is a peak, not a total, so merging
	 * 4 and 7 gives 7. The chain and hit totals are added, so averageCombo over the merge is the
	 * combined average.
	 */
	public CombatStatsSnapshot plus(CombatStatsSnapshot other) {
		if (other == null) {
			return this;
		}
		return new CombatStatsSnapshot(
			sprintHits + other.sprintHits,
			sweepHits + other.sweepHits,
			critHits + other.critHits,
			shieldBreaks + other.shieldBreaks,
			smashHits + other.smashHits,
			attackAttempts + other.attackAttempts,
			attackHits + other.attackHits,
			Math.max(maxCombo, other.maxCombo),
			comboChains + other.comboChains,
			comboTotalHits + other.comboTotalHits
		);
	}

	/**
	 * Because the constructor clamps every field, this is true exactly when the snapshot differs
	 * from empty().
	 */
	public boolean hasAny() {
		return sprintHits > 0
			|| sweepHits > 0
			|| critHits > 0
			|| shieldBreaks > 0
			|| smashHits > 0
			|| attackAttempts > 0
			|| attackHits > 0
			|| maxCombo > 0
			|| comboChains > 0
			|| comboTotalHits > 0;
	}

	/**
	 * Divides landed hits by all attempts, so 3 hits from 4 attempts gives 0.75.
	 */
	public double accuracy() {
		return attackAttempts <= 0 ? 0.0D : (double) attackHits / attackAttempts;
	}

	/**
	 * This rate and the four below divide by attackHits, not attackAttempts, so each one is a
	 * share of landed hits.
	 */
	public double sprintRate() {
		return attackHits <= 0 ? 0.0D : (double) sprintHits / attackHits;
	}

	public double sweepRate() {
		return attackHits <= 0 ? 0.0D : (double) sweepHits / attackHits;
	}

	public double critRate() {
		return attackHits <= 0 ? 0.0D : (double) critHits / attackHits;
	}

	public double shieldBreakRate() {
		return attackHits <= 0 ? 0.0D : (double) shieldBreaks / attackHits;
	}

	public double smashRate() {
		return attackHits <= 0 ? 0.0D : (double) smashHits / attackHits;
	}

	/**
	 * Gives the mean number of hits per chain, so 10 hits over 4 chains gives 2.5.
	 */
	public double averageCombo() {
		return comboChains <= 0 ? 0.0D : (double) comboTotalHits / comboChains;
	}
}
