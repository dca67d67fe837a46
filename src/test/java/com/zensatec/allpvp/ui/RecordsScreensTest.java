/*
 * Opens the Saved Records screen over three hand-written sessions and one live sword win. It
 * checks the mode tabs, summed totals, newest-first rows, scrolling, tab switching and pick-up of
 * appended rows. It also checks the Detailed and Round combat stats screens. The file and the live
 * win are set up once, so every test sees that state plus whatever earlier tests appended, and
 * each test reopens the screen through open().
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.TestGame;

import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RecordsScreensTest {
    /**
     * The sword totals the tests expect come from this row, NEW_SWORD and the live win. Wins are 2
     * + 1 + 1 = 4 and losses are 1 + 3 = 4, giving KD 1.00 and WR 4 / 8 = 50.0%.
     */
    private static final String OLD_SWORD = "{\"savedAtMillis\":1700000000000,\"title\":\"Old sword run\",\"wins\":2,\"losses\":1,"
            + "\"modeStats\":{\"sword\":{\"wins\":2,\"losses\":1,\"sprintHits\":1,\"critHits\":2,\"attackAttempts\":10,\"attackHits\":5,"
            + "\"maxCombo\":3,\"comboChains\":2,\"comboTotalHits\":5}}}\n";
    private static final String MACE = "{\"savedAtMillis\":1700000100000,\"title\":\"Mace night\",\"wins\":1,"
            + "\"modeStats\":{\"mace\":{\"wins\":1,\"attackAttempts\":4,\"attackHits\":2}}}\n";
    private static final String NEW_SWORD = "{\"savedAtMillis\":1700000200000,\"title\":\"Sword again\",\"wins\":1,\"losses\":3,"
            + "\"modeStats\":{\"sword\":{\"wins\":1,\"losses\":3,\"sprintHits\":2,\"sweepHits\":1,\"critHits\":1,\"shieldBreaks\":1,"
            + "\"attackAttempts\":10,\"attackHits\":5,\"maxCombo\":4,\"comboChains\":1,\"comboTotalHits\":4}}}\n";

    @BeforeAll
    static void playOneWinOverSavedSessions() throws Exception {
        TestGame.start(null);
        Files.createDirectories(TestGame.sessionsFile().getParent());
        Files.writeString(TestGame.sessionsFile(), OLD_SWORD + MACE + NEW_SWORD);
        TestGame.run("join mcpvp.club", "chest minecraft:diamond_sword", "slot 0", "esc", "chat Steve killed Bob");
    }

    private static String open() throws Exception {
        TestGame.run("esc");
        return TestGame.run("key 85");
    }

    @Test
    void recordsShowsModeTabsTotalsAndSavedRowsNewestFirst() throws Exception {
        assertTrue(open().contains("screen: Saved Records"));
        String records = TestGame.run("screen");
        // The selected Sword tab is expected to be drawn inactive and the seven other tabs active.
        assertTrue(records.contains("widget \"   Sword\" 83 42 61x17 inactive"), records);
        assertEquals(7, records.lines().filter(line -> line.startsWith("widget \"   ") && line.endsWith(" active")).count(), records);
        assertTrue(records.contains("text \"Wins: 4\"") && records.contains("text \"Losses: 4\""), records);
        assertTrue(records.contains("text \"KD: 1.00\"") && records.contains("text \"WR: 50.0%\""), records);
        // Formatting in the system zone keeps the expected date correct on any machine.
        String date = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault()).format(Instant.ofEpochMilli(1700000200000L));
        assertTrue(records.contains("text \"Sword again\" 20 168") && records.contains("text \"" + date + "\" 20 177"), records);
        assertTrue(records.contains("text \"W 1\"") && records.contains("text \"L 3\""), records);

        // One scroll step down brings the older sword row to the top slot.
        assertTrue(TestGame.run("scroll 200 180 -1", "screen").contains("text \"Old sword run\" 20 168"));
        assertTrue(TestGame.run("press Mace", "screen").contains("text \"Mace night\" 20 168"));
        Files.writeString(TestGame.sessionsFile(), MACE.replace("1700000100000", "1700000300000").replace("Mace night", "Fresh mace"),
                StandardOpenOption.APPEND);
        // The click at 330,90 is expected to reload the file, putting the appended, newest mace
        // row on top.
        assertTrue(TestGame.run("click 330 90", "screen").contains("text \"Fresh mace\" 20 168"));

        assertTrue(TestGame.run("click 100 180").contains("screen: Round Combat Stats"));
        TestGame.run("press Back", "press Close");
        assertNull(TestGame.client().field_1755);
    }

    @Test
    void detailedCombatStatsSumTheModesSavedSessionsAndTheLiveOne() throws Exception {
        open();
        String detailed = TestGame.run("press Detailed Combat Stats", "screen");
        assertTrue(detailed.contains("text \"Sword records\""), detailed);
        assertTrue(detailed.contains("text \"Sessions: 2   Combat Score: 70\""), detailed);
        // Hits and accuracy sum the two saved sword rows, 5 + 5 of 10 + 10; the live win adds no
        // attempts.
        assertTrue(detailed.contains("text \"Hits 10/20   Accuracy 50.0%\""), detailed);
        // Sprint hits of 1 + 2 = 3 out of 10 hits give 30.0%.
        assertTrue(detailed.contains("text \"Sprint Hit\"") && detailed.contains("text \"30.0%\""), detailed);
        // Best is the larger max combo, 4, and Avg is combo hits over chains, (5 + 4) / (2 + 1) =
        // 3.00.
        assertTrue(detailed.contains("text \"Best 4\"") && detailed.contains("text \"Avg 3.00\""), detailed);
        // Split with limit -1 keeps trailing empty parts, so n marker lines give n + 1 parts; 7
        // here therefore means eight lines end in that colour.
        assertEquals(7, detailed.split("#FFE8A84A\n", -1).length - 2, detailed);

        // Drill is older than every other row, so it sorts last in the newest-first lists the
        // other tests read.
        Files.writeString(TestGame.sessionsFile(), "{\"savedAtMillis\":1600000000000,\"title\":\"Drill\","
                + "\"modeStats\":{\"sword\":{\"attackAttempts\":4}}}\n", StandardOpenOption.APPEND);
        assertTrue(TestGame.run("press Refresh", "screen").contains("text \"Sessions: 3   Combat Score: 68\""));
        assertTrue(TestGame.run("press Back").contains("screen: Saved Records"));
    }

    @Test
    void roundCombatStatsShowOneSavedRowForTheSelectedMode() throws Exception {
        open();
        String round = TestGame.run("click 100 180", "screen");
        assertTrue(round.contains("screen: Round Combat Stats"), round);
        assertTrue(round.contains("text \"Sword again\""), round);
        assertTrue(round.contains("   Sword   W: 1  L: 3\""), round);
        assertTrue(round.contains("text \"Round Combat Score: 53\""), round);
        assertTrue(round.contains("text \"Hits 5/10   Accuracy 50.0%\""), round);
        assertEquals(6, round.split("#FFE8A84A\n", -1).length - 2, round);
        assertTrue(TestGame.run("press Back").contains("screen: Saved Records"));
    }
}
