/*
 * Infers the PvP mode of a queued match in two stages and reports it to MatchLifecycleService. A
 * chest click maps one item id to a provisional mode and opens an inventory-change gate. The gate
 * closes when armor appears, the player moves off the click position, the inventory signature
 * changes or 30 seconds pass, and closing arms an 8-second kit-verification window. onClientTick
 * drives the gate, a 50 ms scan inside that window, and a 500 ms passive scan that runs whenever
 * tracking is active; both scans report any kit mode they recognise.
 */
package com.zensatec.allpvp.service;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.config.TrackerConfig;
import com.zensatec.allpvp.model.GameMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7923;

public final class GamemodeDetectionService {
    /**
     * Lifetime given to armQueueIntent when a held item whose name looks like a queue or duel item
     * is used.
     */
    private static final long QUEUE_ARM_WINDOW_MS = 3_000L;
    /**
     * Length of the verification window armed when the gate closes, whichever of its three exits
     * is taken.
     */
    private static final long KIT_VERIFY_WINDOW_MS = 8_000L;
    /**
     * Minimum gap between scans inside the verification window; all times here are wall-clock
     * milliseconds.
     */
    private static final long KIT_SCAN_INTERVAL_MS = 50L;
    /**
     * Minimum gap between passive scans, which run with or without a verification window.
     */
    private static final long PASSIVE_KIT_SCAN_INTERVAL_MS = 500L;
    /**
     * How long the gate waits after a chest click before arming verification anyway.
     */
    private static final long KIT_VERIFY_WAIT_FOR_CHANGE_MS = 30_000L;
    /**
     * Threshold for the value method_5649 returns against the queue anchor; only a value above it
     * counts as having moved.
     */
    private static final double MATCH_START_MOVE_DISTANCE_SQ = 1.0D;

    private final MatchLifecycleService lifecycle;
    private final Supplier<TrackerConfig> configSupplier;

    /**
     * Use-key state from the previous tick, so that holding the key triggers
     * onPotentialQueueItemUse only on the press, not on every tick.
     */
    private boolean wasUseDown;
    /**
     * Zero lets the next verification scan run at once; the gate resets it to zero whenever it
     * arms verification.
     */
    private long lastKitScanAtMs;
    private long lastPassiveKitScanAtMs;
    private boolean waitingForInventoryChange;
    private long waitingForInventoryChangeUntilMs;
    /**
     * Empty means no baseline yet. The first gate tick after a click stores the current signature
     * here, and later ticks compare against it.
     */
    private String preMatchInventorySignature = "";
    /**
     * Player position captured at the chest click; these values are read only while hasQueueAnchor
     * is true.
     */
    private double queueAnchorX;
    private double queueAnchorY;
    private double queueAnchorZ;
    private boolean hasQueueAnchor;

    public GamemodeDetectionService(MatchLifecycleService lifecycle, Supplier<TrackerConfig> configSupplier) {
        this.lifecycle = lifecycle;
        this.configSupplier = configSupplier;
    }

    public void onClientTick(class_310 client, boolean trackerActive) {
        // With no active tracker or no player, forget the key state and close the gate, so a stale
        // gate cannot fire later.
        if (!trackerActive || client.field_1724 == null) {
            wasUseDown = false;
            clearInventoryChangeGate();
            return;
        }

        long nowMs = System.currentTimeMillis();
        boolean useDown = client.field_1690.field_1904.method_1434();
        // Fires only on the tick the key goes from up to down, and only while field_1755 is null.
        if (useDown && !wasUseDown && client.field_1755 == null) {
            onPotentialQueueItemUse(client.field_1724.method_6047(), nowMs);
        }
        wasUseDown = useDown;

        // The gate runs before the scans so that verification armed this tick is also scanned this
        // tick: lastKitScanAtMs is reset to 0, so nowMs minus 0 clears the 50 ms gap.
        handleInventoryChangeGate(client.field_1724, nowMs);
        scanDuringVerification(client.field_1724, nowMs);
        scanPassively(client.field_1724, nowMs);
    }

    /**
     * Matches the lower-cased display name by substring. A name such as "Ranked Duels" (it
     * contains "duel") arms queue intent for 3000 ms; other names and empty hands do nothing.
     */
    public void onPotentialQueueItemUse(class_1799 held, long nowMs) {
        if (held == null || held.method_7960()) {
            return;
        }
        String display = held.method_7964().getString().toLowerCase(Locale.ROOT);
        if (display.contains("queue") || display.contains("duel")) {
            lifecycle.armQueueIntent(nowMs, QUEUE_ARM_WINDOW_MS);
            debug("Queue intent armed from held item: " + held.method_7964().getString());
        }
    }

    public void onChestSlotClicked(class_1799 clicked, long nowMs) {
        if (clicked == null || clicked.method_7960()) {
            return;
        }
        // Queue intent is not required here: a click without it is only logged, then handled as
        // usual.
        if (!lifecycle.isQueueIntentArmed(nowMs)) {
            debug("Queue click accepted without use-key arm: " + clicked.method_7964().getString());
        }

        // Book items are checked before mode mapping and drop tracking for this queue; the gate is
        // closed, so no verification follows.
        if (isCustomBookSelection(clicked)) {
            lifecycle.onCustomQueueSelected(nowMs);
            lifecycle.clearQueueIntent();
            clearInventoryChangeGate();
            debug("Custom duel book selected; tracking ignored for this queue.");
            return;
        }

        GameMode detected = mapStackToMode(clicked);
        if (detected == GameMode.UNKNOWN) {
            debug("Chest click ignored (unmapped): " + clicked.method_7964().getString());
            return;
        }

        // The mapped mode is only provisional. The blank signature makes the next gate tick
        // capture a baseline, and the anchor is taken at the click position. Example: a click at
        // nowMs 10_000 keeps the gate open until 40_000.
        lifecycle.onQueueModeSelected(detected, nowMs);
        lifecycle.clearQueueIntent();
        waitingForInventoryChange = true;
        waitingForInventoryChangeUntilMs = nowMs + KIT_VERIFY_WAIT_FOR_CHANGE_MS;
        preMatchInventorySignature = "";
        captureQueueAnchor();
        debug("Gamemode detected from chest click: " + detected.label());
    }

    /**
     * Turns the stack into its id string through class_7923.field_41178, then maps that single id.
     */
    public static GameMode mapStackToMode(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return GameMode.UNKNOWN;
        }
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        return mapItemIdToMode(itemId);
    }

    /**
     * Lower-cases the id but does not trim it. Each id appears in exactly one branch, so the order
     * of the checks does not change the result. Example: "MINECRAFT:SHIELD" becomes
     * "minecraft:shield" and maps to SMP; any id not listed gives UNKNOWN.
     */
    public static GameMode mapItemIdToMode(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return GameMode.UNKNOWN;
        }
        String normalized = itemId.toLowerCase(Locale.ROOT);
        if ("minecraft:mace".equals(normalized)) {
            return GameMode.MACE;
        }
        if ("minecraft:lava_bucket".equals(normalized)
                || "minecraft:water_bucket".equals(normalized)
                || "minecraft:golden_apple".equals(normalized)) {
            return GameMode.UHC;
        }
        if (isPotionItem(normalized)) {
            return GameMode.POT;
        }
        if ("minecraft:netherite_sword".equals(normalized) || "minecraft:netherite_helmet".equals(normalized)) {
            return GameMode.NETH_OP;
        }
        if ("minecraft:diamond_axe".equals(normalized)) {
            return GameMode.AXE;
        }
        if ("minecraft:diamond_sword".equals(normalized)) {
            return GameMode.SWORD;
        }
        if ("minecraft:ender_pearl".equals(normalized)
                || "minecraft:experience_bottle".equals(normalized)
                || "minecraft:shield".equals(normalized)) {
            return GameMode.SMP;
        }
        if ("minecraft:end_crystal".equals(normalized)) {
            return GameMode.VANILLA;
        }
        return GameMode.UNKNOWN;
    }

    /**
     * Builds one lower-cased id per non-empty stack, so the same item in separate stacks appears
     * more than once in the list.
     */
    public static GameMode detectKitModeFromPlayer(class_1657 player) {
        if (player == null) {
            return GameMode.UNKNOWN;
        }
        List<String> itemIds = collectItemIds(collectPlayerStacks(player));
        return resolveKitMode(itemIds);
    }

    /**
     * Trims and lower-cases the raw ids and drops null or blank entries, answering UNKNOWN if none
     * are left. The rest go through the same rules as a live inventory.
     */
    static GameMode detectKitModeFromItemIds(List<String> rawItemIds) {
        if (rawItemIds == null || rawItemIds.isEmpty()) {
            return GameMode.UNKNOWN;
        }
        List<String> itemIds = new ArrayList<>(rawItemIds.size());
        for (String value : rawItemIds) {
            if (value == null || value.isBlank()) {
                continue;
            }
            itemIds.add(value.trim().toLowerCase(Locale.ROOT));
        }
        if (itemIds.isEmpty()) {
            return GameMode.UNKNOWN;
        }
        return resolveKitMode(itemIds);
    }

    /**
     * Runs only while the lifecycle reports an active verification window, and at most once per 50
     * ms. Example: with the last scan at 1_000, a tick at 1_030 is skipped and a tick at 1_050
     * scans.
     */
    private void scanDuringVerification(class_1657 player, long nowMs) {
        if (!lifecycle.isKitVerificationActive(nowMs)) {
            return;
        }
        if (nowMs - lastKitScanAtMs < KIT_SCAN_INTERVAL_MS) {
            return;
        }
        lastKitScanAtMs = nowMs;
        GameMode verified = detectKitModeFromPlayer(player);
        acceptVerifiedMode(verified, nowMs, "Kit verification");
    }

    /**
     * Limited to one scan per 500 ms and not tied to any queue; the first call always scans
     * because the stamp starts at 0.
     */
    private void scanPassively(class_1657 player, long nowMs) {
        if (nowMs - lastPassiveKitScanAtMs < PASSIVE_KIT_SCAN_INTERVAL_MS) {
            return;
        }
        lastPassiveKitScanAtMs = nowMs;

        GameMode verified = detectKitModeFromPlayer(player);
        acceptVerifiedMode(verified, nowMs, "Passive kit scan");
    }

    /**
     * An UNKNOWN result is dropped, so an unrecognised inventory never reaches the lifecycle. The
     * pending mode read beforehand only decides whether the log says corrected or confirmed.
     */
    private void acceptVerifiedMode(GameMode verified, long nowMs, String source) {
        if (verified == GameMode.UNKNOWN) {
            return;
        }

        GameMode before = lifecycle.getActivePendingGamemode();
        lifecycle.onKitModeVerified(verified, nowMs);
        if (before != verified) {
            debug(source + " corrected mode: " + before.label() + " -> " + verified.label());
        } else {
            debug(source + " confirmed mode: " + verified.label());
        }
    }

    /**
     * Collects every non-empty stack from the method_5439 slots of method_31548, then adds the
     * method_6079 stack if it is non-empty.
     */
    private static List<class_1799> collectPlayerStacks(class_1657 player) {
        List<class_1799> stacks = new ArrayList<>();
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (stack != null && !stack.method_7960()) {
                stacks.add(stack);
            }
        }
        class_1799 offhand = player.method_6079();
        if (offhand != null && !offhand.method_7960()) {
            stacks.add(offhand);
        }
        return stacks;
    }

    /**
     * Converts each stack to its lower-cased id string, keeping list order and duplicates.
     */
    private static List<String> collectItemIds(List<class_1799> stacks) {
        List<String> ids = new ArrayList<>();
        for (class_1799 stack : stacks) {
            if (stack == null || stack.method_7960()) {
                continue;
            }
            ids.add(class_7923.field_41178.method_10221(stack.method_7909()).toString().toLowerCase(Locale.ROOT));
        }
        return ids;
    }

    /**
     * Checks the rules in a fixed order and returns the first one that matches, so a mixed kit
     * takes the earliest mode. Example: a mace next to buckets gives MACE, and a water bucket with
     * splash potions and cooked beef gives UHC because the bucket rule comes before POT.
     */
    private static GameMode resolveKitMode(List<String> itemIds) {
        if (itemIds == null || itemIds.isEmpty()) {
            return GameMode.UNKNOWN;
        }

        boolean hasMace = contains(itemIds, "minecraft:mace");
        int netheriteSwordCount = countOf(itemIds, "minecraft:netherite_sword");
        boolean hasNetheriteSword = netheriteSwordCount > 0;
        boolean hasXpBottle = contains(itemIds, "minecraft:experience_bottle");
        boolean hasWaterBucket = contains(itemIds, "minecraft:water_bucket");
        boolean hasLavaBucket = contains(itemIds, "minecraft:lava_bucket");
        boolean hasSplashPotion = contains(itemIds, "minecraft:splash_potion");
        boolean hasCookedBeef = contains(itemIds, "minecraft:cooked_beef");
        boolean hasDiamondAxe = contains(itemIds, "minecraft:diamond_axe");
        boolean hasDiamondSword = contains(itemIds, "minecraft:diamond_sword");
        boolean hasBow = contains(itemIds, "minecraft:bow");
        boolean hasCrossbow = contains(itemIds, "minecraft:crossbow");
        boolean hasShield = contains(itemIds, "minecraft:shield");

        if (hasMace) {
            return GameMode.MACE;
        }
        if (hasNetheriteSword) {
            // Treat multiple netherite swords (with xp bottles) as SMP rather than strict netherite sword kit.
            if (hasXpBottle && netheriteSwordCount >= 2) {
                return GameMode.SMP;
            }
            return GameMode.NETH_OP;
        }
        if (hasXpBottle && netheriteSwordCount >= 2) {
            return GameMode.SMP;
        }
        if (hasWaterBucket || hasLavaBucket) {
            return GameMode.UHC;
        }
        // Splash potions together with cooked beef indicate a pot kit.
        if (hasSplashPotion && hasCookedBeef) {
            return GameMode.POT;
        }
        // AXE needs all five items at once; missing any one of them, for example the crossbow,
        // falls through to the sword check.
        if (hasDiamondAxe && hasDiamondSword && hasBow && hasCrossbow && hasShield) {
            return GameMode.AXE;
        }
        // Last check before UNKNOWN; it fails as soon as any item other than a diamond sword or
        // armor is present.
        if (isSwordOnlyKit(itemIds)) {
            return GameMode.SWORD;
        }

        return GameMode.UNKNOWN;
    }

    /**
     * Example: a diamond sword plus "minecraft:iron_boots" passes, two diamond swords pass, adding
     * a golden apple fails, and armor with no sword returns false.
     */
    private static boolean isSwordOnlyKit(List<String> itemIds) {
        // A sword kit holds a diamond sword and nothing but armor besides it.
        boolean hasDiamondSword = false;
        for (String id : itemIds) {
            if ("minecraft:diamond_sword".equals(id)) {
                hasDiamondSword = true;
                continue;
            }
            // Armor pieces are allowed; any other item rejects the kit.
            if (isArmor(id)) {
                continue;
            }
            return false;
        }
        return hasDiamondSword;
    }

    /**
     * Null or empty stacks are never a book selection; otherwise the decision rests on the stack's
     * id string.
     */
    private static boolean isCustomBookSelection(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return false;
        }

        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();
        return isCustomBookItemId(itemId);
    }

    /**
     * Compares the lower-cased id, not trimmed, against the five book item ids.
     */
    private static boolean isCustomBookItemId(String itemId) {
        if (itemId == null || itemId.isBlank()) {
            return false;
        }

        String normalized = itemId.toLowerCase(Locale.ROOT);
        return "minecraft:book".equals(normalized)
                || "minecraft:writable_book".equals(normalized)
                || "minecraft:written_book".equals(normalized)
                || "minecraft:enchanted_book".equals(normalized)
                || "minecraft:knowledge_book".equals(normalized);
    }

    /**
     * Closes on the first of three exits, checked in this order: a match-start signal, the
     * 30-second deadline, or a changed inventory signature. Each exit clears the gate, arms the
     * 8-second verification window and zeroes lastKitScanAtMs.
     */
    private void handleInventoryChangeGate(class_1657 player, long nowMs) {
        if (!waitingForInventoryChange) {
            return;
        }

        if (isMatchStartSignal(player)) {
            waitingForInventoryChange = false;
            waitingForInventoryChangeUntilMs = 0L;
            preMatchInventorySignature = "";
            lifecycle.armKitVerification(nowMs, KIT_VERIFY_WINDOW_MS);
            lastKitScanAtMs = 0L;
            debug("Match-start signal detected; started kit verification.");
            return;
        }

        // The deadline must be passed strictly: with a deadline of 40_000, a tick at 40_000 still
        // compares signatures and a tick at 40_001 falls back.
        if (nowMs > waitingForInventoryChangeUntilMs) {
            waitingForInventoryChange = false;
            waitingForInventoryChangeUntilMs = 0L;
            preMatchInventorySignature = "";
            lifecycle.armKitVerification(nowMs, KIT_VERIFY_WINDOW_MS);
            lastKitScanAtMs = 0L;
            debug("Inventory-change gate timed out; starting fallback kit verification.");
            return;
        }

        String currentSignature = inventorySignature(player);
        // The first tick after the click only stores the baseline, so a change can be detected
        // from the second tick on.
        if (preMatchInventorySignature.isBlank()) {
            preMatchInventorySignature = currentSignature;
            return;
        }
        if (!currentSignature.equals(preMatchInventorySignature)) {
            waitingForInventoryChange = false;
            waitingForInventoryChangeUntilMs = 0L;
            preMatchInventorySignature = "";
            lifecycle.armKitVerification(nowMs, KIT_VERIFY_WINDOW_MS);
            lastKitScanAtMs = 0L;
            debug("Inventory changed after queue selection; started kit verification.");
        }
    }

    /**
     * Also forgets the anchor, so movement cannot count as a match start until the next chest
     * click captures a new one.
     */
    private void clearInventoryChangeGate() {
        waitingForInventoryChange = false;
        waitingForInventoryChangeUntilMs = 0L;
        preMatchInventorySignature = "";
        hasQueueAnchor = false;
        queueAnchorX = 0.0D;
        queueAnchorY = 0.0D;
        queueAnchorZ = 0.0D;
    }

    /**
     * Reads the position from the method_1551 client rather than from a passed player. With no
     * player, no anchor is kept, and only armor or an inventory change can close the gate early.
     */
    private void captureQueueAnchor() {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) {
            hasQueueAnchor = false;
            return;
        }
        queueAnchorX = client.field_1724.method_23317();
        queueAnchorY = client.field_1724.method_23318();
        queueAnchorZ = client.field_1724.method_23321();
        hasQueueAnchor = true;
    }

    /**
     * Armor alone is enough, so if armor is already worn at the click, the gate closes on its
     * first tick. Movement counts only when an anchor exists.
     */
    private boolean isMatchStartSignal(class_1657 player) {
        if (player == null) {
            return false;
        }

        if (hasAnyArmorEquipped(player)) {
            return true;
        }

        return hasQueueAnchor && player.method_5649(queueAnchorX, queueAnchorY, queueAnchorZ) > MATCH_START_MOVE_DISTANCE_SQ;
    }

    /**
     * True if any of the four class_1304 slots queried through method_6118 holds a non-empty
     * stack.
     */
    private static boolean hasAnyArmorEquipped(class_1657 player) {
        return !player.method_6118(class_1304.field_6169).method_7960()
                || !player.method_6118(class_1304.field_6174).method_7960()
                || !player.method_6118(class_1304.field_6172).method_7960()
                || !player.method_6118(class_1304.field_6166).method_7960();
    }

    /**
     * Builds one string covering every slot, with '|' after each one and the offhand last, for
     * example "minecraft:stone#64|empty|...|offhand:empty". A change of id, count or name in any
     * slot changes the string.
     */
    private static String inventorySignature(class_1657 player) {
        if (player == null) {
            return "";
        }
        StringBuilder signature = new StringBuilder();
        class_1661 inventory = player.method_31548();
        for (int slot = 0; slot < inventory.method_5439(); slot++) {
            appendStackSignature(signature, inventory.method_5438(slot));
            signature.append('|');
        }
        signature.append("offhand:");
        appendStackSignature(signature, player.method_6079());
        return signature.toString();
    }

    /**
     * Writes "empty" for a missing stack. Otherwise it writes the lower-cased id and the
     * method_7947 count joined by '#', then '@' and the lower-cased method_65130 text when that
     * text is non-null.
     */
    private static void appendStackSignature(StringBuilder out, class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            out.append("empty");
            return;
        }
        String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString().toLowerCase(Locale.ROOT);
        out.append(itemId).append('#').append(stack.method_7947());
        var customName = stack.method_65130();
        if (customName != null) {
            out.append('@').append(customName.getString().toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Linear scan over the list; an exact, case-sensitive match is needed.
     */
    private static boolean contains(List<String> itemIds, String itemId) {
        for (String id : itemIds) {
            if (itemId.equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts list entries, one per stack, not the items inside each stack.
     */
    private static int countOf(List<String> itemIds, String itemId) {
        int count = 0;
        for (String id : itemIds) {
            if (itemId.equals(id)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Any of the three potion ids turns a clicked queue item into POT, while kit resolution needs
     * splash potions together with cooked beef.
     */
    private static boolean isPotionItem(String itemId) {
        return "minecraft:splash_potion".equals(itemId)
                || "minecraft:potion".equals(itemId)
                || "minecraft:lingering_potion".equals(itemId);
    }

    /**
     * Matches by id suffix only, so any material's helmet, chestplate, leggings or boots counts;
     * null is never armor.
     */
    private static boolean isArmor(String id) {
        return id != null && (id.endsWith("_helmet") || id.endsWith("_chestplate") || id.endsWith("_leggings") || id.endsWith("_boots"));
    }

    /**
     * Reads the config on every call, so toggling detectionDebugEnabled takes effect at once; a
     * null config means nothing is logged.
     */
    private void debug(String message) {
        TrackerConfig config = configSupplier.get();
        if (config != null && config.detectionDebugEnabled) {
            WinGenClient.LOGGER.info("[detect] {}", message);
        }
    }
}
