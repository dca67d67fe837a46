/*
 * Checks that Reset Stats on Saved Records asks for confirmation first. Cancel should keep the
 * sessions file, and Reset should delete it and return to an empty Sword list. A failed delete
 * should show an error without going back to Saved Records.
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.TestGame;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ResetTest {
    @Test
    void resetDeletesTheSavedSessionsOnlyWhenConfirmed() throws Exception {
        TestGame.start(null);
        Files.createDirectories(TestGame.sessionsFile().getParent());
        Files.writeString(TestGame.sessionsFile(), "{\"savedAtMillis\":1700000000000,\"title\":\"Kept\",\"wins\":1,\"modeStats\":{\"sword\":{\"wins\":1}}}\n");

        assertTrue(TestGame.run("join", "key 85", "press Reset Stats").contains("screen: Reset Saved Scores"));
        // The kept row still being listed shows that Cancel returned to Saved Records unchanged.
        assertTrue(TestGame.run("press Cancel", "screen").contains("text \"Kept\""));
        assertTrue(Files.exists(TestGame.sessionsFile()));

        String reset = TestGame.run("press Reset Stats", "press Reset", "screen");
        assertTrue(reset.contains("screen: Saved Records") && reset.contains("text \"No saved Sword scores yet.\""), reset);
        assertFalse(Files.exists(TestGame.sessionsFile()));

        // A directory with an entry in it now sits at the sessions file's path, so deleting it
        // fails.
        Files.createDirectories(TestGame.sessionsFile().resolve("blocked"));
        String failed = TestGame.run("press Reset Stats", "press Reset", "screen");
        assertTrue(failed.contains("text \"Could not reset saved stats\""), failed);
        assertFalse(failed.contains("screen: Saved Records"), failed);
    }
}
