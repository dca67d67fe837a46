/*
 * Checks how the active game mode is picked and corrected: clicks in a chest menu choose the mode,
 * clicks in the player's own inventory do not, a book clears it, a kit that changes after the
 * queue pick or a passive scan of the held kit overrides it, and a named queue item armed by use
 * precedes the chest pick.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.model.GameMode;

import org.junit.jupiter.api.Test;

class ModeTest {
    @Test
    void chestClicksPickTheModeAndTheKitCorrectsIt() throws Exception {
        TestGame.start("{\"detectionDebugEnabled\": true}");
        // Slot 5 holds a sword and slot 6 paper, so the later inventory click hits a sword that
        // would otherwise map to a mode.
        TestGame.run("join mcpvp.club", "give me 5 minecraft:diamond_sword", "give me 6 minecraft:paper");

        // Slot 1 of this chest holds the mace, so Mace is chosen over the sword in slot 0.
        TestGame.run("chest minecraft:diamond_sword minecraft:mace", "slot 1", "esc");
        assertEquals(GameMode.MACE, WinGenClient.getActiveGamemode());
        TestGame.run("inventory", "slot 5", "esc");
        assertEquals(GameMode.MACE, WinGenClient.getActiveGamemode());
        // A book clears the mode back to UNKNOWN instead of leaving the previous one.
        TestGame.run("chest minecraft:book", "slot 0", "esc");
        assertEquals(GameMode.UNKNOWN, WinGenClient.getActiveGamemode());

        TestGame.run("chest minecraft:mace", "slot 0", "esc", "tick");
        // Getting a lava bucket after the queue pick starts kit verification, and the new kit is
        // read as UHC, replacing Mace.
        String changed = TestGame.run("give me 3 minecraft:lava_bucket", "tick");
        assertTrue(changed.contains("[detect] Inventory changed after queue selection; started kit verification."), changed);
        assertTrue(changed.contains("[detect] Kit verification corrected mode: Mace -> UHC"), changed);
        assertEquals(GameMode.UHC, WinGenClient.getActiveGamemode());

        TestGame.run("chest minecraft:diamond_sword", "slot 0", "esc");
        // Getting a helmet is logged as a match-start signal.
        assertTrue(TestGame.run("give me head minecraft:iron_helmet", "tick").contains("[detect] Match-start signal detected"));
        TestGame.run("clear me", "chest minecraft:diamond_sword", "slot 0", "esc", "tick");
        // After clearing the inventory, moving to x 0.9 is not yet a match start but moving to x
        // 1.1 is, so the movement threshold lies between those values.
        assertFalse(TestGame.run("set me x 0.9", "tick").contains("Match-start"));
        assertTrue(TestGame.run("set me x 1.1", "tick").contains("[detect] Match-start signal detected"));

        TestGame.run("chest minecraft:book", "slot 0", "esc");
        // With no mode, holding a mace is picked up by the passive scan within 550 ms.
        String passive = TestGame.run("give me mainhand minecraft:mace", "wait 550");
        assertTrue(passive.contains("[detect] Passive kit scan corrected mode: Unknown -> Mace"), passive);

        // Using a paper named "Duel Queue" arms queue intent, so the following chest click selects
        // Axe through the armed path.
        String queued = TestGame.run("give me mainhand minecraft:paper 1 Duel Queue", "use", "chest minecraft:diamond_axe", "slot 0");
        assertTrue(queued.contains("[detect] Queue intent armed from held item: Duel Queue"), queued);
        assertFalse(queued.contains("without use-key arm"), queued);
        assertEquals(GameMode.AXE, WinGenClient.getActiveGamemode());
    }
}
