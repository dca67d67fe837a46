/*
 * Persists finished sessions as JSON Lines: save appends one JSON object per line to
 * sessions.jsonl under the config directory, and loadAll parses every line back into
 * SavedSessionEntry objects, newest first. Counts and per-mode stats, including combat figures,
 * pass through paired write and read helpers that share key names, so a field added on one side
 * must be added on the other. Reads are lenient: absent or non-primitive fields fall back to
 * defaults and a row that throws while parsing is skipped. clearAll deletes the whole file.
 */
package com.zensatec.allpvp.session;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.GameMode;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class SessionHistoryStore {
    private static final Gson GSON = new Gson();
    /**
     * Formats in the JVM's default time zone with a US locale, so the same millis can give
     * different titles on machines in different zones.
     */
    private static final DateTimeFormatter AUTO_TITLE_FORMAT = DateTimeFormatter
            .ofPattern("yyyy-MM-dd HH:mm", Locale.US)
            .withZone(ZoneId.systemDefault());
    /**
     * Resolved once when the class loads; every method reads or writes this one file.
     */
    private static final Path SESSIONS_PATH = FabricLoader.getInstance()
            .getConfigDir()
            .resolve("win-gen")
            .resolve("sessions.jsonl");

    private SessionHistoryStore() {
    }

    public static void save(SessionRecord session, String title) {
        // Sessions with no wins, losses or draws are never written, and a null session is ignored.
        if (session == null || session.roundsPlayed() <= 0) {
            return;
        }

        // The save time is read once and used both as savedAtMillis and for the automatic title,
        // so a blank title matches the stored time.
        long savedAt = System.currentTimeMillis();
        String normalizedTitle = normalizeTitle(title, savedAt);

        JsonObject row = new JsonObject();
        row.addProperty("savedAtMillis", savedAt);
        row.addProperty("title", normalizedTitle);
        row.addProperty("serverAddress", session.serverAddress());
        row.addProperty("playerName", session.playerName());
        // The start and end times are written, but loadAll does not read them back.
        row.addProperty("startedAtMillis", session.startedAtMillis());
        row.addProperty("endedAtMillis", session.endedAtMillis());
        row.addProperty("wins", session.wins());
        row.addProperty("losses", session.losses());
        row.addProperty("draws", session.draws());
        // modeStatsToJson drops untracked or empty modes, and it returns an empty object rather
        // than null, so every row has a modeStats field.
        row.add("modeStats", modeStatsToJson(session.modeStats()));

        // Gson's default output is a single line, and the trailing newline ends the row, which is
        // what loadAll needs to split rows.
        String payload = GSON.toJson(row) + "\n";
        try {
            // Creates the win-gen directory on first save; CREATE with APPEND makes the file if
            // absent and otherwise writes after the existing rows.
            Files.createDirectories(SESSIONS_PATH.getParent());
            Files.writeString(
                    SESSIONS_PATH,
                    payload,
                    StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE,
                    StandardOpenOption.APPEND
            );
        } catch (IOException exception) {
            // The failure is logged, not thrown, so the caller gets no signal that the session was
            // not stored.
            WinGenClient.LOGGER.error("Failed to save session", exception);
        }
    }

    public static List<SavedSessionEntry> loadAll() {
        List<SavedSessionEntry> sessions = new ArrayList<>();
        // No file yet gives an empty, mutable list rather than an error.
        if (!Files.exists(SESSIONS_PATH)) {
            return sessions;
        }

        try {
            for (String line : Files.readAllLines(SESSIONS_PATH, StandardCharsets.UTF_8)) {
                if (line == null || line.isBlank()) {
                    continue;
                }

                try {
                    // Malformed JSON or a line that is not an object throws a RuntimeException
                    // here, caught below so only this row is lost.
                    JsonObject row = JsonParser.parseString(line).getAsJsonObject();
                    // A row without savedAtMillis takes the load time, so it sorts as newest and
                    // its automatic title shows when it was loaded.
                    long savedAt = getLong(row, "savedAtMillis", System.currentTimeMillis());
                    SavedSessionEntry session = new SavedSessionEntry(
                            normalizeTitle(getString(row, "title", ""), savedAt),
                            savedAt,
                            getString(row, "serverAddress", "unknown"),
                            getString(row, "playerName", "Unknown"),
                            getInt(row, "wins", 0),
                            getInt(row, "losses", 0),
                            getInt(row, "draws", 0),
                            readModeStats(row)
                    );

                    sessions.add(session);
                } catch (RuntimeException ignored) {
                    // Skip malformed rows and keep loading other sessions.
                }
            }
        } catch (IOException exception) {
            WinGenClient.LOGGER.error("Failed to load session history", exception);
        }

        // Newest first; since List.sort is stable, rows with equal times keep their file order.
        sessions.sort(Comparator.comparingLong(SavedSessionEntry::savedAtMillis).reversed());
        return sessions;
    }

    /**
     * Returns true when the file is gone afterwards, including when it never existed, and false
     * when the delete throws.
     */
    public static boolean clearAll() {
        try {
            if (Files.exists(SESSIONS_PATH)) {
                Files.delete(SESSIONS_PATH);
            }

            return true;
        } catch (IOException exception) {
            WinGenClient.LOGGER.error("Failed to clear session history", exception);
            return false;
        }
    }

    /**
     * Gives "Score " followed by the local date and time; it is also the fallback for blank titles
     * on save and load.
     */
    public static String autoTitle(long millis) {
        return "Score " + AUTO_TITLE_FORMAT.format(Instant.ofEpochMilli(millis));
    }

    private static JsonObject modeStatsToJson(Map<GameMode, ModeStats> modeStats) {
        JsonObject modes = new JsonObject();
        if (modeStats == null || modeStats.isEmpty()) {
            return modes;
        }

        for (Map.Entry<GameMode, ModeStats> entry : modeStats.entrySet()) {
            GameMode mode = entry.getKey();
            ModeStats stats = entry.getValue();
            // Same filter as the SessionRecord and SavedSessionEntry constructors, so what is
            // written matches what those records hold.
            if (mode == null || !mode.isTracked() || stats == null || !stats.hasData()) {
                continue;
            }

            JsonObject modeRow = new JsonObject();
            modeRow.addProperty("wins", stats.wins);
            modeRow.addProperty("losses", stats.losses);
            modeRow.addProperty("draws", stats.draws);
            writeCombatStats(modeRow, stats.combatStats());
            modes.add(mode.storageKey(), modeRow);
        }

        return modes;
    }

    /**
     * Inverse of modeStatsToJson: a missing or non-object modeStats yields an empty map, and
     * non-object entries are skipped.
     */
    private static Map<GameMode, ModeStats> readModeStats(JsonObject row) {
        EnumMap<GameMode, ModeStats> modeStats = new EnumMap<>(GameMode.class);
        if (!row.has("modeStats") || !row.get("modeStats").isJsonObject()) {
            return modeStats;
        }

        JsonObject modes = row.getAsJsonObject("modeStats");
        for (Map.Entry<String, JsonElement> entry : modes.entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }

            // Each key goes back through fromStorageKey, and only modes whose result is tracked
            // are kept.
            GameMode mode = GameMode.fromStorageKey(entry.getKey());
            if (!mode.isTracked()) {
                continue;
            }

            JsonObject stats = entry.getValue().getAsJsonObject();
            ModeStats parsed = new ModeStats(
                    getInt(stats, "wins", 0),
                    getInt(stats, "losses", 0),
                    getInt(stats, "draws", 0),
                    readCombatStats(stats)
            );
            // Modes with no counts and no combat data are dropped, matching the filter on write.
            if (parsed.hasData()) {
                modeStats.put(mode, parsed);
            }
        }

        return modeStats;
    }

    /**
     * The key names here must match readCombatStats; a null snapshot is written with the empty
     * snapshot's values.
     */
    private static void writeCombatStats(JsonObject row, CombatStatsSnapshot combat) {
        CombatStatsSnapshot source = combat == null ? CombatStatsSnapshot.empty() : combat;
        row.addProperty("sprintHits", source.sprintHits());
        row.addProperty("sweepHits", source.sweepHits());
        row.addProperty("critHits", source.critHits());
        row.addProperty("shieldBreaks", source.shieldBreaks());
        row.addProperty("smashHits", source.smashHits());
        row.addProperty("attackAttempts", source.attackAttempts());
        row.addProperty("attackHits", source.attackHits());
        row.addProperty("maxCombo", source.maxCombo());
        row.addProperty("comboChains", source.comboChains());
        row.addProperty("comboTotalHits", source.comboTotalHits());
    }

    /**
     * A key missing from the row loads as 0.
     */
    private static CombatStatsSnapshot readCombatStats(JsonObject row) {
        return new CombatStatsSnapshot(
                getInt(row, "sprintHits", 0),
                getInt(row, "sweepHits", 0),
                getInt(row, "critHits", 0),
                getInt(row, "shieldBreaks", 0),
                getInt(row, "smashHits", 0),
                getInt(row, "attackAttempts", 0),
                getInt(row, "attackHits", 0),
                getInt(row, "maxCombo", 0),
                getInt(row, "comboChains", 0),
                getInt(row, "comboTotalHits", 0)
        );
    }

    /**
     * Trims surrounding whitespace, so "  Ranked " becomes "Ranked"; null, empty or
     * whitespace-only titles become autoTitle of the given time.
     */
    private static String normalizeTitle(String title, long millis) {
        if (title == null || title.trim().isEmpty()) {
            return autoTitle(millis);
        }

        return title.trim();
    }

    private static String getString(JsonObject object, String key, String fallback) {
        // Absent keys and JSON null, object or array values give the fallback; only primitives are
        // read.
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            return fallback;
        }

        return object.get(key).getAsString();
    }

    private static int getInt(JsonObject object, String key, int fallback) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            return fallback;
        }

        // A primitive that is not numeric, such as the string "abc", throws NumberFormatException,
        // which loadAll's catch turns into skipping the whole row.
        return object.get(key).getAsInt();
    }

    private static long getLong(JsonObject object, String key, long fallback) {
        if (!object.has(key) || !object.get(key).isJsonPrimitive()) {
            return fallback;
        }

        return object.get(key).getAsLong();
    }
}
