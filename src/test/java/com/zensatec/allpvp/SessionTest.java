/*
 * Checks that only some servers start a session, that rejoining within the grace keeps the session
 * and its counts, and that once the grace runs out the session ends and the "Name Score" screen
 * opens, while a server that started no session ends with no prompt.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SessionTest {
    @Test
    void pvpServersStartSessionsThatPromptForANameAfterTheGrace() throws Exception {
        TestGame.start(null);

        // This server starts no session, and neither does a join without an address.
        TestGame.run("join survival.example.org");
        assertFalse(WinGenClient.isSessionActive());
        TestGame.run("leave", "join");
        assertFalse(WinGenClient.isSessionActive());
        assertEquals("fills: 0\n", TestGame.run("hud"));
        TestGame.run("leave");

        TestGame.run("join mcpvp.club");
        assertTrue(WinGenClient.isSessionActive());
        assertTrue(TestGame.run("hud").contains("text \"Mode: ?\""));
        TestGame.run("give me mainhand minecraft:diamond_sword", "tick", "chat Steve killed Bob");
        assertEquals(1, WinGenClient.getWins());

        // Rejoining at once falls inside the grace, so the session and its win carry over.
        TestGame.run("leave", "join mcpvp.club");
        assertTrue(WinGenClient.isSessionActive());
        assertEquals(1, WinGenClient.getWins());

        // Right after leaving, the session is still active and no prompt has opened; 300 ms later
        // it ends with the prompt.
        String left = TestGame.run("leave", "tick");
        assertTrue(WinGenClient.isSessionActive(), "still in the grace");
        assertFalse(left.contains("Name Score"));
        assertTrue(TestGame.run("wait 300").contains("screen: Name Score"));
        assertFalse(WinGenClient.isSessionActive());

        // Leaving a server that started no session gives no prompt.
        TestGame.run("join pvp.example.net", "leave");
        assertFalse(TestGame.run("wait 300").contains("Name Score"));
        assertFalse(WinGenClient.isSessionActive());
    }
}
