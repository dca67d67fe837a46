package com.zensatec.allpvp.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.zensatec.allpvp.WinGenClient;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class TrackerConfigManager {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

	private final Path configPath;

	public TrackerConfigManager() {
		this.configPath = FabricLoader.getInstance().getConfigDir().resolve("win-gen").resolve("config.json");
	}

	/**
	 * A missing file is created with defaults. A file that exists is normalised and written back,
	 * so invalid values are repaired on disk. I/O failures and malformed JSON fall back to defaults
	 * without saving.
	 */
	public TrackerConfig load() {
		try {
			Files.createDirectories(configPath.getParent());
			if (!Files.exists(configPath)) {
				TrackerConfig created = TrackerConfig.defaults();
				save(created);
				return created;
			}

			try (Reader reader = Files.newBufferedReader(configPath)) {
				TrackerConfig loaded = GSON.fromJson(reader, TrackerConfig.class);
				// Gson returns null for an empty file, which would otherwise fail on normalize.
				if (loaded == null) {
					loaded = TrackerConfig.defaults();
				}

				loaded.normalize();
				save(loaded);
				return loaded;
			}
		} catch (IOException | JsonParseException e) {
			WinGenClient.LOGGER.error("Failed to load config, using defaults", e);
			return TrackerConfig.defaults();
		}
	}

	/**
	 * Write errors are only logged and never reach the caller, so a failed save leaves the
	 * previous file or none.
	 */
	public void save(TrackerConfig config) {
		try {
			Files.createDirectories(configPath.getParent());
			try (Writer writer = Files.newBufferedWriter(configPath)) {
				GSON.toJson(config, writer);
			}
		} catch (IOException e) {
			WinGenClient.LOGGER.error("Failed to save config", e);
		}
	}
}
