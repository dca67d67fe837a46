/*
 * Tests the mode detection service in two parts: static mapping of one item id or stack to a mode
 * and of a whole kit's ids to a mode by priority, and a service bound to a real lifecycle where
 * named queue items arm queue intent and chest clicks set or clear the pending mode.
 */
package com.zensatec.allpvp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.model.GameMode;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_7923;
import org.junit.jupiter.api.Test;

class GamemodeDetectionServiceTest {
    /**
     * Builds the id list in the order given and returns the mode the kit rules choose.
     */
    private static GameMode kit(String... ids) {
        return GamemodeDetectionService.detectKitModeFromItemIds(List.of(ids));
    }

    /**
     * A null name means the stack has no custom name.
     */
    private static class_1799 stack(String id, String name) {
        return new class_1799(class_7923.field_41178.byId(id), 1, name);
    }

    @Test
    void queueMenuIconsMapToModes() {
        // Ids are matched without regard to case; an iron sword maps to no mode, while a diamond
        // sword does.
        assertEquals(GameMode.MACE, GamemodeDetectionService.mapItemIdToMode("minecraft:mace"));
        assertEquals(GameMode.UHC, GamemodeDetectionService.mapItemIdToMode("MINECRAFT:WATER_BUCKET"));
        assertEquals(GameMode.POT, GamemodeDetectionService.mapItemIdToMode("minecraft:lingering_potion"));
        assertEquals(GameMode.NETH_OP, GamemodeDetectionService.mapItemIdToMode("minecraft:netherite_helmet"));
        assertEquals(GameMode.AXE, GamemodeDetectionService.mapItemIdToMode("minecraft:diamond_axe"));
        assertEquals(GameMode.SWORD, GamemodeDetectionService.mapItemIdToMode("minecraft:diamond_sword"));
        assertEquals(GameMode.SMP, GamemodeDetectionService.mapItemIdToMode("minecraft:ender_pearl"));
        assertEquals(GameMode.VANILLA, GamemodeDetectionService.mapItemIdToMode("minecraft:end_crystal"));
        assertEquals(GameMode.UNKNOWN, GamemodeDetectionService.mapItemIdToMode("minecraft:iron_sword"));
        // A custom name does not stop a stack from mapping through its item id.
        assertEquals(GameMode.SWORD, GamemodeDetectionService.mapStackToMode(stack("minecraft:diamond_sword", "Sword Duels")));
    }

    @Test
    void kitsResolveInPriorityOrder() {
        // Mace wins over the netherite sword and lava bucket, which would otherwise point to other
        // modes.
        assertEquals(GameMode.MACE, kit("minecraft:mace", "minecraft:netherite_sword", "minecraft:lava_bucket"));
        // Ids are counted: one netherite sword with an XP bottle is NETH_OP, two are SMP.
        assertEquals(GameMode.NETH_OP, kit("minecraft:netherite_sword", "minecraft:experience_bottle"));
        assertEquals(GameMode.SMP, kit("minecraft:netherite_sword", "minecraft:netherite_sword", "minecraft:experience_bottle"));
        // Ids are trimmed and compared without regard to case before the rules run.
        assertEquals(GameMode.UHC, kit(" Minecraft:Water_Bucket ", "minecraft:diamond_sword"));
        // A splash potion needs food alongside it; the potion alone is UNKNOWN.
        assertEquals(GameMode.POT, kit("minecraft:splash_potion", "minecraft:cooked_beef"));
        assertEquals(GameMode.UNKNOWN, kit("minecraft:splash_potion"));
        // AXE needs axe, sword, bow, crossbow and shield together; leaving out the crossbow gives
        // UNKNOWN.
        assertEquals(GameMode.AXE, kit("minecraft:diamond_axe", "minecraft:diamond_sword", "minecraft:bow", "minecraft:crossbow", "minecraft:shield"));
        assertEquals(GameMode.UNKNOWN, kit("minecraft:diamond_axe", "minecraft:diamond_sword", "minecraft:bow", "minecraft:shield"));
        // A sword with armour is SWORD, but a sword with bread is not.
        assertEquals(GameMode.SWORD, kit("minecraft:diamond_sword", "minecraft:diamond_helmet", "minecraft:iron_boots"));
        assertEquals(GameMode.UNKNOWN, kit("minecraft:diamond_sword", "minecraft:bread"));
        // A blank id adds nothing, so one chestplate alone stays UNKNOWN.
        assertEquals(GameMode.UNKNOWN, kit("minecraft:diamond_chestplate", " "));
    }

    @Test
    void aNamedQueueItemArmsTheQueueAndABookClearsTheMode() {
        MatchLifecycleService lifecycle = new MatchLifecycleService();
        // The second argument is a supplier that returns null here.
        GamemodeDetectionService detection = new GamemodeDetectionService(lifecycle, () -> null);
        long now = System.currentTimeMillis();

        // The name must mark the item as a queue: "Play" arms nothing, while "Ranked Duel Queue"
        // arms intent that still holds 3 s later.
        detection.onPotentialQueueItemUse(stack("minecraft:paper", "Play"), now);
        assertFalse(lifecycle.isQueueIntentArmed(now));
        detection.onPotentialQueueItemUse(stack("minecraft:compass", "Ranked Duel Queue"), now);
        assertTrue(lifecycle.isQueueIntentArmed(now + 3_000L));

        // Picking a mode from the chest uses up the armed intent.
        detection.onChestSlotClicked(stack("minecraft:diamond_axe", null), now);
        assertEquals(GameMode.AXE, lifecycle.getActivePendingGamemode());
        assertFalse(lifecycle.isQueueIntentArmed(now));
        // Paper maps to no mode, so the pending Axe stays.
        detection.onChestSlotClicked(stack("minecraft:paper", null), now);
        assertEquals(GameMode.AXE, lifecycle.getActivePendingGamemode());
        // A written book named Custom clears the shown mode to UNKNOWN.
        detection.onChestSlotClicked(stack("minecraft:written_book", "Custom"), now);
        assertEquals(GameMode.UNKNOWN, lifecycle.getDisplayGamemode());
    }
}
