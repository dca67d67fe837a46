/*
 * Checks that detection debug logs how the mode was picked and how the result was committed, and
 * logs nothing once it is switched off in the mod menu.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class DebugLogTest {
    @Test
    void detectionDebugLogsDetectionAndCommitsUntilTurnedOff() throws Exception {
        TestGame.start("{\"detectionDebugEnabled\": true}");

        String log = TestGame.run("join mcpvp.club", "chest minecraft:diamond_sword", "slot 0", "esc", "chat Steve killed Bob");
        assertTrue(log.contains("[detect] Gamemode detected from chest click: Sword"), log);
        assertTrue(log.contains("Committed WIN KILL [kill-feed-win] for Steve in SWORD"), log);

        // After the toggle is saved, a new chest pick produces no "[detect]" output at all.
        assertFalse(TestGame.run("modmenu", "press Detection Debug", "press Save", "chest minecraft:mace", "slot 0").contains("[detect]"));
    }
}
