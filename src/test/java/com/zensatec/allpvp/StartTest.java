/*
 * Starts the game once and checks that the config file exists, that the key list in field_1690 has
 * the mod's personal-stats key with code 85, and that field_1755 holds a class_442 afterwards.
 */
package com.zensatec.allpvp;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.minecraft.class_442;
import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void launcherStartsTheModWhichWritesItsConfigAndBindsU() throws Exception {
        TestGame.start(null);

        assertTrue(Files.exists(TestGame.configFile()));
        // The binding must match both the key code and the translation key.
        assertTrue(TestGame.client().field_1690.keys.stream()
                .anyMatch(key -> key.code() == 85 && key.translationKey().equals("key.win-gen.open_personal_stats")));
        assertInstanceOf(class_442.class, TestGame.client().field_1755);
    }
}
