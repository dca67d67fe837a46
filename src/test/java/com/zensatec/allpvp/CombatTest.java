/*
 * Plays one match through the harness with a series of attacks under different held items and
 * player states, then saves the session and checks that every combat counter lands in the single
 * stored row under the mode picked from the chest click, not under the weapons held.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CombatTest {
    @Test
    void combatStatsGoToTheModeOfTheResultAndAreSavedWithTheSession() throws Exception {
        TestGame.start(null);
        // Trace of the seven attacks: no aim and a block are attempts without hits; then the sword
        // hit sweeps, the sprinting hit counts as a sprint hit, the airborne fall 0.5 and the mace
        // fall 2 both crit, the mace fall 2 also smashes, and the axe on Bob's shield breaks it.
        // Five hits in a row form one chain of 5, closed by the damage taken.
        TestGame.run("join mcpvp.club", "give me 1 minecraft:mace", "chest minecraft:mace", "slot 0", "esc", "spawn Bob",
                "aim none", "attack",
                "aim block", "attack",
                "give me mainhand minecraft:diamond_sword", "aim Bob", "attack",
                "set me sprinting true", "attack",
                "set me sprinting false", "set me onground false", "set me fall 0.5", "attack",
                "give me mainhand minecraft:mace", "set me fall 2", "attack",
                "set me onground true", "set me fall 0", "give me mainhand minecraft:diamond_axe", "set Bob using minecraft:shield", "attack",
                "hurt me 2",
                "chat Steve killed Bob",
                "leave", "wait 300", "press Save");

        // Pressing Save after leaving writes exactly one JSON line for the session.
        List<String> rows = Files.readAllLines(TestGame.sessionsFile());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("\"mace\":{\"wins\":1,\"losses\":0,\"draws\":0,\"sprintHits\":1,\"sweepHits\":1,"
                + "\"critHits\":2,\"shieldBreaks\":1,\"smashHits\":1,\"attackAttempts\":7,\"attackHits\":5,"
                + "\"maxCombo\":5,\"comboChains\":1,\"comboTotalHits\":5}"), rows.get(0));
    }
}
