/*
 * Drives the Mod Menu config screen through TestGame's scripted client and checks both the text it
 * draws and the config file on disk. Cancel should drop edits, and invalid colours should block
 * Save without touching the file. A valid Save should write the insets and colours and close the
 * screen, and Reset Defaults should restore the default win colour.
 */
package com.zensatec.allpvp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.TestGame;
import com.zensatec.allpvp.WinGenClient;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigScreenTest {
    @Test
    void modMenuConfigScreenEditsChecksSavesAndAppliesTheConfig() throws Exception {
        TestGame.start(null);
        String opened = TestGame.run("join mcpvp.club", "modmenu", "screen");
        assertTrue(opened.contains("screen: pvp clubstats") && opened.contains("text \"pvp clubstats\""), opened);
        assertTrue(opened.contains("widget \"Detection Debug: OFF\"") && opened.contains("field \"#FFFFD700\""), opened);

        // Four presses of Position are expected to reach Custom, which adds the X and Y nudge
        // buttons.
        String custom = TestGame.run("press HUD", "press Position", "press Position", "press Position", "press Position", "screen");
        assertTrue(custom.contains("widget \"HUD: OFF\"") && custom.contains("widget \"Position: Custom\""), custom);
        assertTrue(custom.contains("widget \"X -\"") && custom.contains("widget \"Y +\""), custom);
        TestGame.run("press Cancel");
        assertTrue(WinGenClient.getConfig().hudEnabled);

        String before = Files.readString(TestGame.configFile());
        String moved = TestGame.run("modmenu", "press IX-", "press IX-", "press IX-", "press IY+", "screen");
        assertTrue(moved.contains("text \"W: -\" 282 14 #FFFFD700"), moved);
        // #12345 has only five hex digits, so Save must refuse it.
        String badWin = TestGame.run("type 0 #12345", "press Save", "screen");
        assertTrue(badWin.contains("text \"Invalid win color\""), badWin);
        String badLoss = TestGame.run("type 0 #00FF00", "type 1 zz", "press Save", "screen");
        assertTrue(badLoss.contains("text \"Invalid loss color\""), badLoss);
        // Both failed saves leave the file byte for byte as it was.
        assertEquals(before, Files.readString(TestGame.configFile()));

        // A colour given without # is accepted, and the HUD later shows it as #FF0000FF, with full
        // alpha added.
        TestGame.run("type 1 0000FF", "press Save");
        assertNull(TestGame.client().field_1755);
        String saved = Files.readString(TestGame.configFile());
        // -16711936 is 0xFF00FF00 read as a signed int, which is the green #00FF00 with full
        // alpha.
        assertTrue(saved.contains("\"hudInsetX\": 0") && saved.contains("\"hudInsetY\": 12") && saved.contains("\"winColor\": -16711936"), saved);
        String hud = TestGame.run("hud");
        assertTrue(hud.contains("text \"Mode: ?\" 296 14") && hud.contains("#FF00FF00") && hud.contains("#FF0000FF"), hud);

        TestGame.run("modmenu", "press Reset Defaults");
        assertTrue(TestGame.run("screen").contains("field \"#FFFFD700\""));
        TestGame.run("press Save");
        assertFalse(Files.readString(TestGame.configFile()).contains("-16711936"));
    }
}
