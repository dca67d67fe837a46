/*
 * Checks that sessions written by SessionHistoryStore.save, plus rows appended to its file by
 * hand, come back from loadAll newest first. Bad rows are skipped, titles are trimmed or replaced,
 * and modes without data are dropped. It also checks that clearAll removes the file.
 */
package com.zensatec.allpvp.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.GameMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SessionHistoryStoreTest {
    private static Path file;

    @BeforeAll
    static void gameDir() throws Exception {
        Path dir = Files.createTempDirectory("win-gen");
        // The store finds its file through this game directory, so save and the appended rows
        // share one file.
        FabricLoader.setGameDir(dir);
        file = dir.resolve("config/win-gen/sessions.jsonl");
    }

    @Test
    void savedSessionsLoadBackNewestFirstSkippingMalformedRows() throws Exception {
        // Empties the store first so that loadAll sees only the rows written in this test.
        SessionHistoryStore.clearAll();
        Map<GameMode, ModeStats> modes = new EnumMap<>(GameMode.class);
        modes.put(GameMode.UHC, new ModeStats(2, 1, 0, new CombatStatsSnapshot(1, 2, 3, 4, 5, 6, 7, 8, 9, 10)));
        modes.put(GameMode.AXE, new ModeStats());
        SessionHistoryStore.save(new SessionRecord("mcpvp.club", "Steve", 1L, 2L, 2, 1, 0, modes), "  First  ");
        // All three totals are zero here, and this row is not among the two that loadAll is
        // expected to return.
        SessionHistoryStore.save(new SessionRecord("mcpvp.club", "Steve", 1L, 2L, 0, 0, 0, modes), "Empty");
        // Of these four lines only the last is a usable row. The non-JSON text, the non-numeric
        // savedAtMillis and the blank line are expected to be skipped. In the last row, the blank
        // title should become autoTitle of its timestamp, the array-valued wins should read as 0,
        // and only pot of its three modes should survive.
        Files.writeString(file, "not json\n{\"savedAtMillis\":\"soon\"}\n\n{\"savedAtMillis\":9999999999999,\"title\":\" \",\"wins\":[1],"
                + "\"modeStats\":{\"pot\":{\"wins\":1},\"bogus\":{\"wins\":1},\"smp\":{}}}\n", StandardOpenOption.APPEND);

        List<SavedSessionEntry> loaded = SessionHistoryStore.loadAll();
        assertEquals(2, loaded.size());
        SavedSessionEntry newest = loaded.get(0);
        assertEquals(SessionHistoryStore.autoTitle(9999999999999L), newest.title());
        assertEquals(0, newest.wins());
        assertEquals(List.of(GameMode.POT), List.copyOf(newest.modeStats().keySet()));

        SavedSessionEntry first = loaded.get(1);
        assertEquals("First", first.title());
        assertEquals(List.of(GameMode.UHC), List.copyOf(first.modeStats().keySet()));
        assertEquals(new CombatStatsSnapshot(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), first.statsFor(GameMode.UHC).combatStats());
        assertEquals(1, first.statsFor(GameMode.UHC).losses);

        assertTrue(SessionHistoryStore.clearAll());
        assertFalse(Files.exists(file));
        assertTrue(SessionHistoryStore.loadAll().isEmpty());
    }
}
