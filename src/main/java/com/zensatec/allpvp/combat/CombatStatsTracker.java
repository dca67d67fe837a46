/*
 * Accumulates combat counters for one session from attack events and per-tick health readings, and
 * copies them out as a CombatStatsSnapshot. recordEntityAttack counts attempts and hits and
 * classifies each hit, and each hit also extends the open combo. tick compares the player's health
 * sum with the previous tick's value and closes the open combo when it falls. resetForSession
 * clears everything, while clearRuntimeState drops only the tracked player, the health baseline
 * and the open combo, keeping the totals.
 */
package com.zensatec.allpvp.combat;

import java.util.UUID;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1743;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_746;
import net.minecraft.class_9362;

public final class CombatStatsTracker {
	/**
	 * Health must fall by more than this amount for a tick to count as damage, so tiny float
	 * differences do not end a chain.
	 */
	private static final float DAMAGE_EPSILON = 0.001F;

	private int sprintHits;
	private int sweepHits;
	private int critHits;
	private int shieldBreaks;
	private int smashHits;
	private int attackAttempts;
	private int attackHits;
	private int maxCombo;
	private int comboChains;
	private int comboTotalHits;
	/**
	 * Counts the hits in the open chain. They are added to comboChains and comboTotalHits only
	 * when the chain is finalized.
	 */
	private int currentCombo;

	private UUID trackedPlayerId;
	/**
	 * The value -1 means no baseline has been taken yet, and the damage check in tick requires a
	 * baseline of at least 0.
	 */
	private float lastHealth = -1.0F;

	/**
	 * After zeroing, it reads the current player's id and health straight away, so the very next
	 * tick can already detect damage instead of only taking a baseline.
	 */
	public void resetForSession(class_310 client) {
		sprintHits = 0;
		sweepHits = 0;
		critHits = 0;
		shieldBreaks = 0;
		smashHits = 0;
		attackAttempts = 0;
		attackHits = 0;
		maxCombo = 0;
		comboChains = 0;
		comboTotalHits = 0;
		currentCombo = 0;
		trackedPlayerId = null;
		lastHealth = -1.0F;
		syncHealthState(client);
	}

	/**
	 * Accumulated totals are kept, but an open combo is discarded without being counted as a
	 * chain.
	 */
	public void clearRuntimeState() {
		trackedPlayerId = null;
		lastHealth = -1.0F;
		currentCombo = 0;
	}

	/**
	 * A count of zero or less is ignored.
	 */
	public void recordMissAttempts(int count) {
		if (count <= 0) {
			return;
		}

		attackAttempts += count;
	}

	public void recordEntityAttack(class_1657 player, class_1297 target) {
		if (player == null || target == null) {
			return;
		}

		// When this check is true, nothing is recorded, not even an attempt.
		if (player.method_7325()) {
			return;
		}

		// The attempt is counted before the target check, so a non-living target, or the player
		// itself, adds an attempt but not a hit.
		attackAttempts++;

		if (!(target instanceof class_1309 livingTarget) || target == player) {
			return;
		}

		attackHits++;

		class_1799 weapon = player.method_6047();
		boolean sprint = player.method_5624();
		// Crit is worked out first because isLikelySweep refuses any hit that is a crit or a
		// sprint.
		boolean crit = isLikelyCrit(player);
		boolean sweep = isLikelySweep(player, weapon, crit, sprint);
		boolean smash = weapon.method_7909() instanceof class_9362 && player.field_6017 > 1.5D;

		if (sprint) {
			sprintHits++;
		}
		if (crit) {
			critHits++;
		}
		if (sweep) {
			sweepHits++;
		}
		if (smash) {
			smashHits++;
		}
		if (isShieldBreakContext(weapon, livingTarget)) {
			shieldBreaks++;
		}

		// maxCombo is updated on every hit, so it already includes the open chain even before that
		// chain is finalized.
		currentCombo++;
		if (currentCombo > maxCombo) {
			maxCombo = currentCombo;
		}
	}

	/**
	 * An inactive session or a missing player clears the baseline but keeps currentCombo. When the
	 * player id changes, the first tick only stores a new baseline, so the change itself never
	 * counts as damage.
	 */
	public void tick(class_310 client, boolean sessionActive) {
		if (!sessionActive) {
			trackedPlayerId = null;
			lastHealth = -1.0F;
			return;
		}

		class_746 player = client.field_1724;
		if (player == null) {
			trackedPlayerId = null;
			lastHealth = -1.0F;
			return;
		}

		float health = player.method_6032() + player.method_6067();
		UUID id = player.method_5667();
		if (trackedPlayerId == null || !trackedPlayerId.equals(id)) {
			trackedPlayerId = id;
			lastHealth = health;
			return;
		}

		// Taking damage ends the current combo chain
		if (lastHealth >= 0.0F && health + DAMAGE_EPSILON < lastHealth) {
			finalizeComboChain();
		}

		// The baseline moves every tick, so damage is judged tick to tick: a drop from 20.0 to
		// 19.5 ends the chain, but 20.0 to 19.9995 does not, because 19.9995 + 0.001 is not below
		// 20.0.
		lastHealth = health;
	}

	/**
	 * Passing true counts the open chain as if it were closed, but currentCombo is left unchanged.
	 * Passing false leaves that chain out of chains and total, though max may already include it.
	 */
	public CombatStatsSnapshot snapshot(boolean finalizeOngoingCombo) {
		int chains = comboChains;
		int total = comboTotalHits;
		int max = maxCombo;

		if (finalizeOngoingCombo && currentCombo > 0) {
			chains++;
			total += currentCombo;
			max = Math.max(max, currentCombo);
		}

		return new CombatStatsSnapshot(
			sprintHits,
			sweepHits,
			critHits,
			shieldBreaks,
			smashHits,
			attackAttempts,
			attackHits,
			max,
			chains,
			total
		);
	}

	/**
	 * With no client or player, the id stays null and the health stays at -1, as resetForSession
	 * set them.
	 */
	private void syncHealthState(class_310 client) {
		if (client == null || client.field_1724 == null) {
			return;
		}

		trackedPlayerId = client.field_1724.method_5667();
		lastHealth = client.field_1724.method_6032() + client.field_1724.method_6067();
	}

	/**
	 * An empty combo is never recorded as a chain.
	 */
	private void finalizeComboChain() {
		if (currentCombo <= 0) {
			return;
		}

		comboChains++;
		comboTotalHits += currentCombo;
		currentCombo = 0;
	}

	/**
	 * True only when field_6017 is above zero and all five method checks return false.
	 */
	private static boolean isLikelyCrit(class_1657 player) {
		return player.field_6017 > 0.0D
			&& !player.method_24828()
			&& !player.method_5799()
			&& !player.method_6101()
			&& !player.method_6059(class_1294.field_5919)
			&& !player.method_5765();
	}

	/**
	 * Requires a weapon carrying the field_42611 tag, method_24828 to be true, neither a crit nor
	 * a sprint, and method_7261(0.5F) to be above 0.90.
	 */
	private static boolean isLikelySweep(class_1657 player, class_1799 weapon, boolean crit, boolean sprint) {
		if (!weapon.method_31573(class_3489.field_42611)) {
			return false;
		}

		if (!player.method_24828() || crit || sprint) {
			return false;
		}

		return player.method_7261(0.5F) > 0.90F;
	}

	/**
	 * Counts only a class_1743 weapon against a class_1657 target whose method_6115 is true and
	 * whose method_6030 stack matches class_1802.field_8255.
	 */
	private static boolean isShieldBreakContext(class_1799 weapon, class_1309 target) {
		if (!(weapon.method_7909() instanceof class_1743)) {
			return false;
		}

		if (!(target instanceof class_1657 targetPlayer)) {
			return false;
		}

		return targetPlayer.method_6115() && targetPlayer.method_6030().method_31574(class_1802.field_8255);
	}
}
