/*
 * Unit-tests the combat tracker directly with a player and a target whose flags are set field by
 * field. Each test records attacks and reads cumulative snapshots, so an assertion of 1 after
 * further hits shows that those hits did not add to the counter. The last test feeds damage
 * through tick to show how combo chains close and what a snapshot counts.
 */
package com.zensatec.allpvp.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class CombatStatsTrackerTest {
	/**
	 * JUnit creates a new instance for each test method, so every test starts with a new tracker,
	 * player and target.
	 */
	private final CombatStatsTracker tracker = new CombatStatsTracker();
	private final class_746 player = new class_746("Steve");
	private final class_1657 target = new class_1657("Bob");

	/**
	 * Puts a one-count stack of the item in slot 0 through method_31548().method_5447; the sweep,
	 * smash and shield tests depend on this as the weapon in use.
	 */
	private void hold(String itemId) {
		player.method_31548().method_5447(0, new class_1799(class_7923.field_41178.byId(itemId), 1, null));
	}

	/**
	 * Returns the snapshot that leaves any open combo chain out.
	 */
	private CombatStatsSnapshot hit() {
		tracker.recordEntityAttack(player, target);
		return tracker.snapshot(false);
	}

	@Test
	void hitsAttemptsAndMisses() {
		player.spectator = true;
		tracker.recordEntityAttack(player, target);
		player.spectator = false;
		tracker.recordEntityAttack(player, player);
		tracker.recordMissAttempts(2);
		tracker.recordMissAttempts(-1);
		CombatStatsSnapshot stats = hit();
		assertEquals(4, stats.attackAttempts());
		assertEquals(1, stats.attackHits());
	}

	@Test
	void sweepNeedsASwordOnTheGroundAtFullChargeWithoutSprintOrCrit() {
		hold("minecraft:iron_sword");
		assertEquals(1, hit().sweepHits());
		player.attackCharge = 0.9F;
		assertEquals(1, hit().sweepHits());
		player.attackCharge = 1.0F;
		player.sprinting = true;
		assertEquals(1, hit().sweepHits());
		player.sprinting = false;
		hold("minecraft:diamond_axe");
		assertEquals(1, hit().sweepHits());
	}

	@Test
	void critNeedsAFallOffTheGroundAndNoneOfWaterClimbingBlindnessOrRiding() {
		player.onGround = false;
		player.field_6017 = 0.5D;
		assertEquals(1, hit().critHits());
		player.inWater = true;
		assertEquals(1, hit().critHits());
		player.inWater = false;
		player.climbing = true;
		assertEquals(1, hit().critHits());
		player.climbing = false;
		player.blind = true;
		assertEquals(1, hit().critHits());
		player.blind = false;
		player.riding = true;
		assertEquals(1, hit().critHits());
		player.riding = false;
		player.onGround = true;
		assertEquals(1, hit().critHits());
	}

	@Test
	void smashNeedsAMaceAndAFallOverOneAndAHalfAndShieldBreakAnAxeOnAShield() {
		hold("minecraft:mace");
		player.field_6017 = 1.5D;
		assertEquals(0, hit().smashHits());
		player.field_6017 = 1.6D;
		assertEquals(1, hit().smashHits());

		hold("minecraft:diamond_axe");
		assertEquals(0, hit().shieldBreaks());
		target.usingItem = new class_1799(class_7923.field_41178.byId("minecraft:bow"), 1, null);
		assertEquals(0, hit().shieldBreaks());
		target.usingItem = new class_1799(class_7923.field_41178.byId("minecraft:shield"), 1, null);
		assertEquals(1, hit().shieldBreaks());
	}

	@Test
	void damageTakenEndsTheComboAndASnapshotOnlyCountsTheOpenChain() {
		class_310 client = new class_310();
		client.field_1724 = player;
		player.absorption = 2.0F;
		tracker.resetForSession(client);
		hit();
		hit();
		hit();
		player.damage(1.0F, null);
		tracker.tick(client, true);
		hit();

		CombatStatsSnapshot open = tracker.snapshot(true);
		assertEquals(2, open.comboChains());
		assertEquals(4, open.comboTotalHits());
		assertEquals(3, open.maxCombo());
		assertEquals(1, tracker.snapshot(false).comboChains());

		// A tick with false and then one with true takes the new health as the baseline, so the
		// raised health does not end a chain.
		player.health = 10.0F;
		tracker.tick(client, false);
		tracker.tick(client, true);
		assertEquals(1, tracker.snapshot(false).comboChains(), "a new baseline is not damage");
	}
}
