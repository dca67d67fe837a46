/*
 * Checks how the config manager and TrackerConfig handle the file and its values: a first load
 * writes defaults, bad values are repaired and saved, an empty file gives defaults, unparsable
 * JSON gives defaults without touching the file, hex colours parse in a few forms, and normalize
 * restores valid offsets, preset and colours.
 */
package com.zensatec.allpvp.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class TrackerConfigManagerTest {
	@Test
	void firstLoadWritesDefaultsAndABadFileIsRepairedOnDisk() throws Exception {
		Path gameDir = Files.createTempDirectory("win-gen");
		FabricLoader.setGameDir(gameDir);
		Path file = gameDir.resolve("config/win-gen/config.json");

		// Defaults are HUD on, auto GG on, detection debug off and preset TOP_RIGHT.
		TrackerConfig created = new TrackerConfigManager().load();
		assertTrue(Files.exists(file));
		assertTrue(created.hudEnabled && created.autoGg && !created.detectionDebugEnabled);
		assertTrue(Files.readString(file).contains("\"hudPreset\": \"TOP_RIGHT\""));

		// Trace: hudX -5 is clamped to 0, winColor 0 falls back to the default gold, and lossColor
		// 1122867 is 0x112233, which gains full alpha as 0xFF112233; the missing preset defaults,
		// and the repaired values are written back.
		Files.writeString(file, "{\"hudX\": -5, \"winColor\": 0, \"lossColor\": 1122867}");
		TrackerConfig repaired = new TrackerConfigManager().load();
		assertEquals(0, repaired.hudX);
		assertEquals(0xFFFFD700, repaired.winColor);
		assertEquals(0xFF112233, repaired.lossColor);
		assertEquals(TrackerConfig.HudPreset.TOP_RIGHT, repaired.hudPreset);
		String written = Files.readString(file);
		assertTrue(written.contains("\"hudX\": 0") && written.contains("\"hudPreset\": \"TOP_RIGHT\""), written);

		Files.writeString(file, "");
		assertEquals(TrackerConfig.HudPreset.TOP_RIGHT, new TrackerConfigManager().load().hudPreset);

		// A parse failure returns defaults, hudX 8, and leaves the broken text on disk as it was.
		Files.writeString(file, "{\"hudX\": 40,, }");
		assertEquals(8, new TrackerConfigManager().load().hudX);
		assertEquals("{\"hudX\": 40,, }", Files.readString(file));
	}

	@Test
	void hexColoursTakeAnOptionalHashAndSixOrEightDigits() {
		// A leading hash and surrounding spaces are optional and case does not matter; six digits
		// get alpha FF, eight keep their own alpha, and five digits, non-hex characters or null
		// give null. colorToHex writes eight uppercase digits after a hash.
		assertEquals(0xFFFF5555, TrackerConfig.parseHexColor("#FF5555"));
		assertEquals(0xFFFF5555, TrackerConfig.parseHexColor(" ff5555 "));
		assertEquals(0x80112233, TrackerConfig.parseHexColor("#80112233"));
		assertNull(TrackerConfig.parseHexColor("#12345"));
		assertNull(TrackerConfig.parseHexColor("#GG5555"));
		assertNull(TrackerConfig.parseHexColor(null));
		assertEquals("#FFFFD700", TrackerConfig.colorToHex(0xFFFFD700));
	}

	@Test
	void normalizeClampsOffsetsAndRestoresPresetAndVisibleColours() {
		// Trace: a null preset becomes TOP_RIGHT, each negative offset becomes 0 so their sum is
		// 0, colour 0 becomes the default loss red, and a zero alpha is raised to FF with the RGB
		// kept.
		TrackerConfig config = new TrackerConfig();
		config.hudPreset = null;
		config.hudInsetX = -1;
		config.hudInsetY = -2;
		config.hudY = -3;
		config.lossColor = 0;
		config.winColor = 0x00ABCDEF;
		config.normalize();
		assertEquals(TrackerConfig.HudPreset.TOP_RIGHT, config.hudPreset);
		assertEquals(0, config.hudInsetX + config.hudInsetY + config.hudY);
		assertEquals(0xFFFF5555, config.lossColor);
		assertEquals(0xFFABCDEF, config.winColor);
		// next wraps from CUSTOM back to TOP_RIGHT.
		assertEquals(TrackerConfig.HudPreset.TOP_RIGHT, TrackerConfig.HudPreset.CUSTOM.next());
	}
}
