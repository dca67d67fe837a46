/*
 * Checks the 20x20 button four pixels right of Multiplayer (113 + 200 + 4 = 317), and that
 * clicking its centre at 327,142 opens Saved Records. Close should return to the title screen, and
 * on a 240x240 window the button should sit at 216,6.
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.TestGame;

import org.junit.jupiter.api.Test;

class TitleButtonTest {
    @Test
    void trophyButtonBesideMultiplayerOpensRecordsOverTheTitleScreen() throws Exception {
        TestGame.start(null);
        String title = TestGame.run("screen");
        assertTrue(title.contains("widget \"Multiplayer\" 113 132 200x20 active"), title);
        assertTrue(title.contains("widget \"\" 317 132 20x20 active") && title.contains("fills: 36"), title);

        assertTrue(TestGame.run("click 327 142").contains("screen: Saved Records"));
        assertTrue(TestGame.run("press Close").contains("screen: Title Screen"));

        assertTrue(TestGame.run("size 240 240", "screen").contains("widget \"\" 216 6 20x20 active"));
    }
}
