/*
 * Feeds chat lines to a running game and checks which lines count as a result, the action-bar text
 * they produce, and how the win and loss totals move under the mode picked from the held kit.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.model.GameMode;

import org.junit.jupiter.api.Test;

class ChatResultTest {
    @Test
    void resultLinesCountOnceUnderTheCurrentMode() throws Exception {
        TestGame.start(null);

        TestGame.run("join mcpvp.club", "give me mainhand minecraft:diamond_sword", "tick");
        // A line in player-chat form is never read as a result.
        assertFalse(TestGame.run("chat <Bob> you won").contains("actionbar"));
        assertTrue(TestGame.run("chat Steve killed Bob").contains("actionbar: WIN Sword"));
        assertFalse(TestGame.run("chat You won the match").contains("actionbar"), "inside the 6 s after a result");
        assertEquals(1, WinGenClient.getCurrentSessionStats(GameMode.SWORD).wins);

        // Leaving and waiting 300 ends the session, so each block starts from fresh counts; that
        // is why the wins total at the end is 1 again, not 2.
        TestGame.run("leave", "wait 300", "join mcpvp.club", "give me mainhand minecraft:diamond_sword", "tick");
        // Bob is the winner here, so the line resolves to a loss for Steve.
        assertTrue(TestGame.run("chat Bob won the duel! Steve fought well").contains("actionbar: LOSS Sword"));
        assertEquals(1, WinGenClient.getLosses());

        TestGame.run("leave", "wait 300", "join mcpvp.club");
        // With no mode known yet, a result line is ignored and nothing is shown.
        assertFalse(TestGame.run("chat You won the match").contains("actionbar"), "no mode");
        TestGame.run("give me mainhand minecraft:diamond_sword", "tick");
        // The same text repeated within 900 ms is dropped even though a mode now exists; after 950
        // ms it counts.
        assertFalse(TestGame.run("chat You won the match").contains("actionbar"), "the same line within 900 ms");
        assertTrue(TestGame.run("wait 950", "chat You won the match").contains("actionbar: WIN Sword"));
        assertEquals(1, WinGenClient.getWins());
    }
}
