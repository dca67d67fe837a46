/*
 * Launches the game into a fresh temporary directory and runs text commands against it, returning
 * all output printed meanwhile; the tests use it as their only way in. start must run first
 * because it sets the shared game and directory that run, client, configFile and sessionsFile all
 * read. Each start replaces both, so every test that calls it begins with no config file unless
 * JSON is given and no saved sessions.
 */
package com.zensatec.allpvp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * Starts the mod through the stand-in launcher in a new game directory and runs launcher commands,
 * returning what they printed to standard output and the log.
 */
public final class TestGame {
    /**
     * Shared by every call until the next start; null before the first one.
     */
    private static Main game;
    private static Path dir;

    private TestGame() {
    }

    /**
     * The config is written before launch so the game reads it at start; with null, the game
     * writes its own defaults.
     */
    public static void start(String configJson) throws Exception {
        dir = Files.createTempDirectory("win-gen");
        if (configJson != null) {
            Files.createDirectories(configFile().getParent());
            Files.writeString(configFile(), configJson);
        }
        capture(() -> game = Main.start(dir));
    }

    /**
     * Commands run in order on the same game, and output from all of them comes back as one
     * string, so a test can check one message across steps.
     */
    public static String run(String... commands) throws Exception {
        return capture(() -> {
            for (String command : commands) {
                game.run(command);
            }
        });
    }

    /**
     * Both standard output and standard error go into one UTF-8 buffer with autoflush; the finally
     * block restores the old streams even when a step throws, in which case the captured text is
     * discarded along with the exception.
     */
    private static String capture(Step step) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream out = System.out;
        PrintStream err = System.err;
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        // This has to follow setOut, since System.out is then the new buffer stream; in the other
        // order error output would go to the old stream.
        System.setErr(System.out);
        try {
            step.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    public static class_310 client() {
        return game.client();
    }

    /**
     * Resolved against the current directory, so calling this before start fails because dir is
     * still null.
     */
    public static Path configFile() {
        return dir.resolve("config/win-gen/config.json");
    }

    public static Path sessionsFile() {
        return dir.resolve("config/win-gen/sessions.jsonl");
    }

    /**
     * Lets the lambdas throw checked exceptions, which Runnable does not allow.
     */
    private interface Step {
        void run() throws Exception;
    }
}
