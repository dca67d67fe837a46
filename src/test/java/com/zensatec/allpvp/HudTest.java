/*
 * Checks the HUD draw commands at each stage of a session: nothing without a session, a
 * placeholder mode with zero counts, the mode icon with per-mode counts and the last result after
 * a win, and nothing while hidden by F1 or when the HUD option is off.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class HudTest {
    @Test
    void hudShowsModeCountsAndTheLastResultWhileASessionRuns() throws Exception {
        TestGame.start(null);
        // Joining with no server address starts no session, so the HUD draws nothing.
        assertEquals("fills: 0\n", TestGame.run("join", "hud"));

        String unknown = TestGame.run("leave", "join mcpvp.club", "hud");
        assertTrue(unknown.contains("text \"Mode: ?\" 288 10 #FF80C0FF"), unknown);
        assertTrue(unknown.contains("text \"W: 0\" 336 10 #FFFFD700"), unknown);

        String won = TestGame.run("chest minecraft:diamond_sword", "slot 0", "esc", "chat Steve killed Bob", "hud");
        // Once a mode is known its item icon is drawn before the name, which moves the W text from
        // x 336 to 274.
        assertTrue(won.contains("item minecraft:diamond_sword 223 9"), won);
        assertTrue(won.contains("text \"Sword\" 238 10 #FF80C0FF"), won);
        assertTrue(won.contains("text \"W: 1\" 274 10 #FFFFD700"), won);
        assertTrue(won.contains("text \"L: 0\" 306 10 #FFFF5555"), won);
        assertTrue(won.contains("text \"WIN Sword\" 338 10 #FFFFD700"), won);
        // F1 hides the HUD; the second F1 restores it for the following steps.
        assertEquals("fills: 0\n", TestGame.run("f1", "hud"));
        TestGame.run("f1");

        // Counts follow the displayed mode, so switching to Axe shows that mode's zero wins.
        assertTrue(TestGame.run("chest minecraft:diamond_axe", "slot 0", "esc", "hud").contains("text \"W: 0\""));
        String totals = TestGame.run("chest minecraft:book", "slot 0", "esc", "hud");
        // With the mode cleared by the book, the HUD shows the session total of 1 win.
        assertTrue(totals.contains("text \"Mode: ?\"") && totals.contains("text \"W: 1\""), totals);

        // The last-result text is gone after 4050 ms.
        assertFalse(TestGame.run("wait 4050", "hud").contains("WIN"));

        // The mod menu prints a screen line, which is stripped so only the draw output is
        // compared.
        assertEquals("fills: 0\n", TestGame.run("modmenu", "press HUD", "press Save", "hud").replaceAll("screen: .*\n", ""));
    }
}
