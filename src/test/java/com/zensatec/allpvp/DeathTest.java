/*
 * Checks with detection debug on that the local player's death is committed as a loss, a kill when
 * a killer is named and an environment death otherwise, and that the death of a target the player
 * hit is committed as a win.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DeathTest {
    @Test
    void ownDeathIsALossAndTheHitTargetsDeathAWin() throws Exception {
        TestGame.start("{\"detectionDebugEnabled\": true}");
        String swordKit = "give me mainhand minecraft:diamond_sword";

        String killed = TestGame.run("join mcpvp.club", swordKit, "spawn Bob", "die me by Bob");
        assertTrue(killed.contains("actionbar: LOSS Sword"), killed);
        assertTrue(killed.contains("Committed LOSS KILL [local-death] for Steve in SWORD"), killed);

        // Taking damage and dying with no killer gives ENV_DEATH instead of KILL.
        String fell = TestGame.run("leave", "wait 300", "join mcpvp.club", swordKit, "tick", "hurt me 5", "die me");
        assertTrue(fell.contains("Committed LOSS ENV_DEATH [local-death]"), fell);

        // Bob counts as the tracked target only because Steve hit him first; his death then
        // becomes a win.
        String won = TestGame.run("leave", "wait 300", "join mcpvp.club", "chest minecraft:diamond_sword", "slot 0", "esc",
                "spawn Bob", "aim Bob", "attack", "die Bob");
        assertTrue(won.contains("actionbar: WIN Sword"), won);
        assertTrue(won.contains("Committed WIN KILL [tracked-target-death]"), won);
    }
}
