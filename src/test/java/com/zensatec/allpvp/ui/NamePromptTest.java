/*
 * Plays a scripted sword win and leave, then checks the Name Score prompt. It should offer a dated
 * default title and the round's W/L, and Save should write one row with that title to
 * sessions.jsonl. Later rounds check the default used for an empty title and the cut to 64
 * characters.
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.TestGame;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.class_437;
import net.minecraft.class_442;
import org.junit.jupiter.api.Test;

class NamePromptTest {
    /**
     * Holding a diamond sword in slot 0 makes the round a sword one, and the kill message naming
     * Steve counts as the win.
     */
    private static final String WIN_AND_LEAVE[] = {"join mcpvp.club", "chest minecraft:diamond_sword", "slot 0", "esc",
        "chat Steve killed Bob", "leave", "wait 300"};

    @Test
    void promptSavesTheSessionOnceUnderItsTitle() throws Exception {
        TestGame.start(null);
        assertTrue(TestGame.run(WIN_AND_LEAVE).contains("screen: Name Score"));
        String prompt = TestGame.run("esc", "screen");
        assertTrue(prompt.matches("(?s).*field \"Score \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\" .*"), prompt);
        assertTrue(prompt.contains("text \"W: 1\"") && prompt.contains("text \"L: 0\""), prompt);

        class_437 screen = TestGame.client().field_1755;
        TestGame.run("type 0 My first run", "press Save");
        // Closing the already-saved prompt again must not write a second row.
        screen.method_25419();
        assertInstanceOf(class_442.class, TestGame.client().field_1755);
        List<String> rows = Files.readAllLines(TestGame.sessionsFile());
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).contains("\"title\":\"My first run\",\"serverAddress\":\"mcpvp.club\",\"playerName\":\"Steve\""), rows.get(0));
        assertTrue(rows.get(0).contains("\"wins\":1,\"losses\":0,\"draws\":0,\"modeStats\":{\"sword\":{\"wins\":1,"), rows.get(0));
        assertTrue(rows.get(0).contains("\"attackAttempts\":0"), rows.get(0));

        TestGame.run(WIN_AND_LEAVE);
        // Typing nothing into field 0 leaves the title empty, which is expected to be saved as the
        // dated default.
        TestGame.run("type 0", "press Save");
        TestGame.run(WIN_AND_LEAVE);
        TestGame.run("type 0 " + "x".repeat(70), "press Save");
        rows = Files.readAllLines(TestGame.sessionsFile());
        assertTrue(rows.get(1).matches(".*\"title\":\"Score \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\".*"), rows.get(1));
        assertTrue(rows.get(2).contains("\"title\":\"" + "x".repeat(64) + "\""), rows.get(2));
    }
}
