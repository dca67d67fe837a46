/*
 * Tracks a personal win/loss session on the client while the player is connected to a server whose
 * address looks like a PvP host. onInitializeClient loads the config and registers connection,
 * chat, attack, tick, HUD and screen callbacks. Every one of those callbacks reads and writes the
 * same static fields. Chat lines, the local player's death and a tracked opponent's death all end
 * in commitResult, which counts a result only when MatchLifecycleService allows a commit and a
 * game mode is known. A disconnect only marks the session; a later tick builds the SessionRecord,
 * and if any round was played it opens a naming prompt. Static getters expose the totals and
 * per-mode stats to the HUD and the stats screens.
 */
package com.zensatec.allpvp;

import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.combat.CombatStatsTracker;
import com.zensatec.allpvp.config.TrackerConfig;
import com.zensatec.allpvp.config.TrackerConfigManager;
import com.zensatec.allpvp.model.EndReason;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.model.ResolvedMatchResult;
import com.zensatec.allpvp.model.ResultType;
import com.zensatec.allpvp.service.ContainerClickBridge;
import com.zensatec.allpvp.service.GamemodeDetectionService;
import com.zensatec.allpvp.service.MatchLifecycleService;
import com.zensatec.allpvp.service.ResultResolver;
import com.zensatec.allpvp.session.ModeStats;
import com.zensatec.allpvp.session.SessionHistoryStore;
import com.zensatec.allpvp.session.SessionRecord;
import com.zensatec.allpvp.ui.PersonalStatsScreen;
import com.zensatec.allpvp.ui.SessionNamePromptScreen;
import com.zensatec.allpvp.ui.WinGenHudRenderer;

import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.fabricmc.fabric.api.event.client.player.ClientPreAttackCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3675;
import net.minecraft.class_3966;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_442;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fabric creates this class through ClientModInitializer, but nearly all state and handlers are
 * static, so every registered callback shares one session.
 */
public final class WinGenClient implements ClientModInitializer {
    public static final String MOD_ID = "win-gen";
    public static final String VERSION = "1.0.0";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Used by isLikelyPvpServer when no host fragment or keyword matches; while it is false, other
     * servers never start a session.
     */
    private static final boolean TRACK_ALL_MULTIPLAYER_SERVERS = false;
    /**
     * After a disconnect, the tick handler waits this long, and also waits until no world is
     * loaded, before it finishes the session.
     */
    private static final long DISCONNECT_GRACE_MS = 250L;
    /**
     * processMessage drops a chat line that equals the previous accepted line, ignoring case,
     * within this many milliseconds.
     */
    private static final long CHAT_DUPLICATE_WINDOW_MS = 900L;
    /**
     * A tracked opponent missing from the world's player list for longer than this is forgotten.
     */
    private static final long TRACKED_TARGET_STALE_MS = 8_000L;
    /**
     * Delay between a committed result and the automatic chat message.
     */
    private static final long AUTO_GG_DELAY_MS = 350L;
    /**
     * Minimum gap between two automatic messages; flushAutoGg pushes a due message back to keep
     * it.
     */
    private static final long AUTO_GG_MIN_INTERVAL_MS = 2_500L;
    /**
     * How long shouldShowLastResult keeps reporting the last result.
     */
    private static final long LAST_RESULT_DISPLAY_MS = 4_000L;

    /**
     * Icon size in icon units; renderHomeStatsLogo centres it inside the 20x20 button.
     */
    private static final int HOME_STATS_ICON_W = 12;
    private static final int HOME_STATS_ICON_H = 14;
    private static final int HOME_STATS_BUTTON_WIDTH = 20;
    private static final int HOME_STATS_BUTTON_HEIGHT = 20;
    private static final int HOME_STATS_BUTTON_GAP = 4;

    /**
     * Substrings checked first against the lowercased server address; a match anywhere counts, so
     * subdomains and ports still match.
     */
    private static final Set<String> KNOWN_PVP_HOST_FRAGMENTS = Set.of(
            "mcpvp.club",
            "minemen.club",
            "mmc.gg",
            "catpvp.com",
            "catpvp.xyz",
            "pvp.land",
            "pvplegacy.net",
            "hypixel.net",
            "veltpvp.com",
            "lunar.gg",
            "stray.gg"
    );
    /**
     * Looser keywords tried after the host fragments; any address that contains one of them
     * anywhere counts as a PvP server.
     */
    private static final Set<String> PVP_HOST_KEYWORDS = Set.of(
            "pvp",
            "duel",
            "practice",
            "kit",
            "minemen",
            "mcpvp",
            "catpvp"
    );

    private static final TrackerConfigManager CONFIG_MANAGER = new TrackerConfigManager();
    private static TrackerConfig config = TrackerConfig.defaults();

    private static final MatchLifecycleService MATCH_LIFECYCLE = new MatchLifecycleService();
    private static final ResultResolver RESULT_RESOLVER = new ResultResolver();
    private static final CombatStatsTracker COMBAT_TRACKER = new CombatStatsTracker();
    /**
     * The supplier reads the static config field on each call, so detection sees the config loaded
     * in onInitializeClient and later saves, not the defaults.
     */
    private static final GamemodeDetectionService GAMEMODE_DETECTION = new GamemodeDetectionService(MATCH_LIFECYCLE, () -> config);
    /**
     * Per-mode results of the current session; filled by commitResult, copied into the
     * SessionRecord, and cleared on a fresh join and on reset.
     */
    private static final EnumMap<GameMode, ModeStats> sessionModeStats = new EnumMap<>(GameMode.class);

    /**
     * Registered in onInitializeClient; handleKeybinds polls it every tick.
     */
    private static class_304 openStatsKey;

    /**
     * Session identity and totals; they mean something only while activeSession is true, and
     * onJoin and resetSession zero them.
     */
    private static boolean activeSession;
    private static String serverAddress = "";
    private static String playerName = "Unknown";
    private static long startedAtMillis;
    private static int wins;
    private static int losses;
    private static int draws;

    /**
     * Set by onDisconnect; the tick handler ends the session after the grace period, and onJoin
     * clears it when a PvP server is joined again first.
     */
    private static boolean disconnectPending;
    private static long disconnectAtMillis;

    /**
     * Finished record that is waiting for the naming screen, plus the flag saying that screen
     * still has to be opened.
     */
    private static SessionRecord pendingSessionNamePrompt;
    private static boolean namePromptQueued;

    /**
     * Last accepted chat line and its time, used to drop duplicates.
     */
    private static String lastProcessedMessage = "";
    private static long lastProcessedMessageAtMs;
    /**
     * Previous alive state of the local player, so a death is counted only on the alive-to-dead
     * edge.
     */
    private static boolean lastPlayerAlive = true;

    /**
     * Opponent picked from the crosshair; its stored alive flag lets a change to dead be seen as a
     * kill.
     */
    private static UUID trackedTargetUuid;
    private static boolean trackedTargetAlive = true;
    private static long trackedTargetLastSeenAtMs;

    /**
     * Last committed result, read by the HUD through shouldShowLastResult and the getters.
     */
    private static ResultType lastResultType;
    private static GameMode lastResultMode = GameMode.UNKNOWN;
    private static long lastResultAtMillis;
    /**
     * Time the next automatic message is due, or 0 for none; the last send time is never reset, so
     * the minimum gap also holds across sessions.
     */
    private static long pendingAutoGgAtMillis;
    private static long lastAutoGgSentAtMillis;

    @Override
    public void onInitializeClient() {
        // Loaded before any callback is registered, so the handlers see the stored settings from
        // their first call.
        config = CONFIG_MANAGER.load();
        // openStatsKey keeps the registered binding so handleKeybinds can poll it later.
        openStatsKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.win-gen.open_personal_stats",
                class_3675.class_307.field_1668,
                85,
                class_304.class_11900.field_62556
        ));

        // A join may start or resume a session, while a disconnect only schedules its end.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> onJoin(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onDisconnect());
        // Every GAME message is passed on as plain text, whatever the overlay flag is.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> onInboundMessage(message.getString()));
        // Attack clicks that don't land on an entity count as misses
        ClientPreAttackCallback.EVENT.register((client, player, clickCount) -> {
            // Counts misses only while no screen is open and the crosshair result is absent or not
            // of type field_1331, the type updateTrackedTargetFromCrosshair needs for an entity
            // hit. Returning false leaves the attack itself uncancelled.
            if (activeSession && clickCount > 0 && client.field_1755 == null
                    && (client.field_1765 == null || client.field_1765.method_17783() != class_239.class_240.field_1331)) {
                COMBAT_TRACKER.recordMissAttempts(clickCount);
            }
            return false;
        });
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Counts only on a world where method_8608 is true, and only for the local player
            // instance. Every call returns the same field_5811 value.
            if (activeSession && world.method_8608() && class_310.method_1551().field_1724 == player) {
                COMBAT_TRACKER.recordEntityAttack(player, entity);
            }
            return class_1269.field_5811;
        });
        // Each tick runs mode detection, combat tracking, the death checks, key handling and the
        // auto message, then the session end and the prompt.
        ClientTickEvents.END_CLIENT_TICK.register(this::onClientTick);
        HudRenderCallback.EVENT.register((drawContext, tickCounter) -> WinGenHudRenderer.render(drawContext));
        ScreenEvents.AFTER_INIT.register(this::onScreenInit);
        // Chest slot clicks reported by ContainerClickBridge are stamped with the current time and
        // passed to mode detection.
        ContainerClickBridge.setListener(stack -> GAMEMODE_DETECTION.onChestSlotClicked(stack, System.currentTimeMillis()));

        LOGGER.info("PvP Club Stats personal tracker initialized");
    }

    private static void onJoin(class_310 client) {
        // currentServerAddress returns an empty string when no server entry or address is known,
        // so no session starts then.
        String currentServer = currentServerAddress(client);
        if (currentServer.isBlank()) {
            return;
        }

        // Joining a non-PvP server returns here. A pending disconnect stays set, and the session
        // ends at the first tick after the grace period on which no world is loaded.
        if (!isLikelyPvpServer(currentServer)) {
            return;
        }

        // Rejoining before the tick handler finished the session cancels the end and keeps the
        // counters, updating only the address and the player name.
        if (activeSession) {
            disconnectPending = false;
            disconnectAtMillis = 0L;
            serverAddress = currentServer;
            if (client.field_1724 != null) {
                playerName = client.field_1724.method_5477().getString();
            }
            return;
        }

        // A fresh session resets every per-session field and both trackers, so nothing from an
        // earlier session carries over.
        activeSession = true;
        serverAddress = currentServer;
        playerName = client.field_1724 != null ? client.field_1724.method_5477().getString() : "Unknown";
        startedAtMillis = System.currentTimeMillis();
        wins = 0;
        losses = 0;
        draws = 0;
        sessionModeStats.clear();
        disconnectPending = false;
        disconnectAtMillis = 0L;
        pendingSessionNamePrompt = null;
        namePromptQueued = false;
        lastProcessedMessage = "";
        lastProcessedMessageAtMs = 0L;
        lastPlayerAlive = true;
        clearLastResultNotice();
        pendingAutoGgAtMillis = 0L;
        clearTrackedTarget();

        MATCH_LIFECYCLE.resetForJoin(startedAtMillis);
        COMBAT_TRACKER.resetForSession(client);

        LOGGER.info("Started PvP stat session for {} on {}", playerName, serverAddress);
    }

    private static void onDisconnect() {
        // Only marks the end. The record is built later in onClientTick, which gives a quick
        // rejoin the chance to cancel it.
        if (!activeSession) {
            return;
        }

        disconnectPending = true;
        disconnectAtMillis = System.currentTimeMillis();
    }

    private void onClientTick(class_310 client) {
        long now = System.currentTimeMillis();

        // Both trackers tick even with no session and receive activeSession to decide for
        // themselves; the death checks need a player and a world.
        GAMEMODE_DETECTION.onClientTick(client, activeSession);
        COMBAT_TRACKER.tick(client, activeSession);

        if (activeSession && client.field_1724 != null && client.field_1687 != null) {
            detectDeathSignal(client, now);
            detectTrackedTargetDeathSignal(client, now);
        }

        handleKeybinds(client);
        flushAutoGg(client, now);

        // The session ends only once the world is gone and a short grace period has passed
        if (disconnectPending && activeSession && client.field_1687 == null && now - disconnectAtMillis >= DISCONNECT_GRACE_MS) {
            // finishSession resets all session state and returns null for a session with no
            // rounds, so only sessions with results queue a prompt.
            SessionRecord finished = finishSession();
            disconnectPending = false;
            disconnectAtMillis = 0L;

            if (finished != null) {
                pendingSessionNamePrompt = finished;
                namePromptQueued = true;
            }
        }

        // The prompt waits until no world is loaded. If a SessionNamePromptScreen is already open,
        // only the queued flag is dropped and the record is kept.
        if (namePromptQueued && pendingSessionNamePrompt != null && client.field_1687 == null) {
            if (client.field_1755 instanceof SessionNamePromptScreen) {
                namePromptQueued = false;
                return;
            }

            // The current screen becomes the prompt's parent, and the record is handed over and
            // cleared so the prompt is shown once.
            client.method_1507(new SessionNamePromptScreen(client.field_1755, pendingSessionNamePrompt));
            namePromptQueued = false;
            pendingSessionNamePrompt = null;
        }
    }

    private void handleKeybinds(class_310 client) {
        // Loops until method_1436 returns false, so every press it reports is used up this tick;
        // while a screen is open those presses open nothing.
        while (openStatsKey.method_1436()) {
            if (client.field_1755 == null) {
                client.method_1507(new PersonalStatsScreen(null, MATCH_LIFECYCLE.getDisplayGamemode()));
            }
        }
    }

    /**
     * Fires once per death: it needs lastPlayerAlive true and method_29504 now true. The attacker
     * from the damage source (method_6081, then method_5529) decides playerCaused, and a LOSS is
     * committed with the reason the lifecycle infers at that moment. The flag is updated on every
     * call, so a second LOSS needs the player to come back alive first.
     */
    private static void detectDeathSignal(class_310 client, long nowMs) {
        if (client.field_1724 == null) {
            lastPlayerAlive = true;
            return;
        }

        boolean alive = !client.field_1724.method_29504();
        if (lastPlayerAlive && !alive) {
            class_1282 source = client.field_1724.method_6081();
            boolean playerCaused = false;
            if (source != null) {
                class_1297 attacker = source.method_5529();
                playerCaused = attacker instanceof class_1657;
            }

            // recordDeath runs first, so inferLossReason is asked only after the lifecycle has
            // been told about this death.
            MATCH_LIFECYCLE.recordDeath(playerCaused, nowMs);

            commitResult(ResultType.LOSS, MATCH_LIFECYCLE.inferLossReason(nowMs), "local-death", nowMs);
        }
        lastPlayerAlive = alive;
    }

    /**
     * Commits a WIN with reason KILL when the tracked opponent changes from alive to dead.
     * Tracking is dropped while no world is loaded or the lifecycle refuses commits.
     */
    private static void detectTrackedTargetDeathSignal(class_310 client, long nowMs) {
        if (client.field_1724 == null || client.field_1687 == null) {
            clearTrackedTarget();
            return;
        }

        if (!MATCH_LIFECYCLE.canCommitResult()) {
            clearTrackedTarget();
            return;
        }

        updateTrackedTargetFromCrosshair(client, nowMs);
        if (trackedTargetUuid == null) {
            return;
        }

        // When the opponent is present, its alive state and last-seen time are refreshed every
        // tick; when it is absent, only the stale timer below can clear it.
        class_1657 tracked = findPlayerByUuid(client, trackedTargetUuid);
        if (tracked != null) {
            boolean alive = !tracked.method_29504();
            if (trackedTargetAlive && !alive) {
                commitResult(ResultType.WIN, EndReason.KILL, "tracked-target-death", nowMs);
            }
            trackedTargetAlive = alive;
            trackedTargetLastSeenAtMs = nowMs;
            return;
        }

        // Example: last seen at 10,000 ms, so tracking is cleared on the first tick after 18,000
        // ms.
        if (nowMs - trackedTargetLastSeenAtMs > TRACKED_TARGET_STALE_MS) {
            clearTrackedTarget();
        }
    }

    /**
     * Adopts a target only while field_1886's method_1434 is true and the crosshair is an entity
     * hit of type field_1331 on a player that is not the local player and for whom method_7325 is
     * false.
     */
    private static void updateTrackedTargetFromCrosshair(class_310 client, long nowMs) {
        if (client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        if (!client.field_1690.field_1886.method_1434()) {
            return;
        }

        if (!(client.field_1765 instanceof class_3966 entityHit)) {
            return;
        }

        if (entityHit.method_17783() != class_239.class_240.field_1331) {
            return;
        }

        class_1297 entity = entityHit.method_17782();
        if (!(entity instanceof class_1657 target) || target == client.field_1724 || target.method_7325()) {
            return;
        }

        UUID targetUuid = target.method_5667();
        if (targetUuid == null) {
            return;
        }

        // A new UUID takes its alive flag from the entity. Aiming again at the same player keeps
        // the stored flag, so a change to dead seen in detectTrackedTargetDeathSignal is not
        // hidden.
        if (!targetUuid.equals(trackedTargetUuid)) {
            trackedTargetUuid = targetUuid;
            trackedTargetAlive = !target.method_29504();
        }

        // Every qualifying hit restarts the stale timer, even for the same target.
        trackedTargetLastSeenAtMs = nowMs;
    }

    /**
     * Linear scan of method_18456. It returns null when no world is loaded or no player has the
     * UUID; the caller treats that as not seen this tick.
     */
    private static class_1657 findPlayerByUuid(class_310 client, UUID uuid) {
        if (uuid == null || client.field_1687 == null) {
            return null;
        }

        for (class_1657 player : client.field_1687.method_18456()) {
            if (player != null && uuid.equals(player.method_5667())) {
                return player;
            }
        }
        return null;
    }

    /**
     * Builds the record from the current totals and a filtered copy of the per-mode stats, ending
     * at the current time.
     */
    private static SessionRecord finishSession() {
        if (!activeSession) {
            return null;
        }

        SessionRecord record = new SessionRecord(
                serverAddress,
                playerName,
                startedAtMillis,
                System.currentTimeMillis(),
                wins,
                losses,
                draws,
                copySessionModeStats()
        );

        // The reset runs before the roundsPlayed check, so a session with no rounds is still fully
        // closed.
        resetSession();

        if (record.roundsPlayed() == 0) {
            return null;
        }

        return record;
    }

    private static void onInboundMessage(String message) {
        // execute hands the work to the client's executor, where the tick handlers that share this
        // static state also run.
        class_310 minecraft = class_310.method_1551();
        minecraft.execute(() -> processMessage(message));
    }

    private static void processMessage(String message) {
        if (!activeSession || message == null) {
            return;
        }

        class_310 minecraft = class_310.method_1551();
        // Lines are ignored while there is no player or method_7325 is true for it.
        if (minecraft.field_1724 == null || minecraft.field_1724.method_7325()) {
            return;
        }

        String cleaned = message.trim();
        if (cleaned.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: the same line accepted at 1,000 ms and seen again at 1,800 ms is dropped (800 ≤
        // 900), but a copy at 2,000 ms passes.
        if (cleaned.equalsIgnoreCase(lastProcessedMessage) && now - lastProcessedMessageAtMs <= CHAT_DUPLICATE_WINDOW_MS) {
            return;
        }

        // Only accepted lines are stored, so the window counts from the first copy and repeated
        // duplicates do not extend it.
        lastProcessedMessage = cleaned;
        lastProcessedMessageAtMs = now;

        // The mode probe and match creation come before the commit check, so a result line can
        // open a match for the active mode.
        ensureModeFromInventory(minecraft.field_1724, now);
        MATCH_LIFECYCLE.ensureMatchForActiveMode(now);
        if (!MATCH_LIFECYCLE.canCommitResult()) {
            return;
        }

        ResolvedMatchResult resolved = RESULT_RESOLVER.resolve(
                cleaned,
                new ResultResolver.Context(
                        playerName,
                        minecraft.field_1724.method_7325(),
                        MATCH_LIFECYCLE.inferLossReason(now)
                )
        );

        // A null result means the line carries no result.
        if (resolved == null) {
            return;
        }

        // commitResult repeats the mode and match checks, because the death-based callers reach it
        // without going through this method.
        commitResult(resolved.result(), resolved.endReason(), resolved.evidence(), now);
    }

    private void onScreenInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight) {
        // Only screens of type class_442 get the stats button.
        if (!(screen instanceof class_442)) {
            return;
        }

        // Default top-right corner; for example, a width of 400 gives x = 400 - 20 - 4 = 376.
        int buttonX = scaledWidth - HOME_STATS_BUTTON_WIDTH - HOME_STATS_BUTTON_GAP;
        int buttonY = 6;

        // Place the stats button right of the multiplayer button when there is one
        class_339 multiplayerButton = null;
        for (class_339 widget : Screens.getButtons(screen)) {
            // Matched by lowercased label text. If no label contains "multiplayer", the default
            // corner is kept.
            String label = widget.method_25369().getString().toLowerCase(Locale.ROOT);
            if (label.contains("multiplayer")) {
                multiplayerButton = widget;
                break;
            }
        }

        if (multiplayerButton != null) {
            // The button sits to the right of the multiplayer button, at the same y, after the
            // gap.
            buttonX = multiplayerButton.method_46426() + multiplayerButton.method_25368() + HOME_STATS_BUTTON_GAP;
            buttonY = multiplayerButton.method_46427();
        }

        // Falls back to the corner when the button would pass the right edge minus 2. Example:
        // width 320, multiplayer at x 100 with width 200, gives x 304; 304 + 20 = 324 > 318, so x
        // becomes 296 and y becomes 6.
        if (buttonX + HOME_STATS_BUTTON_WIDTH > scaledWidth - 2) {
            buttonX = scaledWidth - HOME_STATS_BUTTON_WIDTH - HOME_STATS_BUTTON_GAP;
            buttonY = 6;
        }

        // The label comes from method_43473; the face is the trophy drawn after each render.
        class_4185 statsButton = class_4185.method_46430(class_2561.method_43473(), button -> {
                    client.method_1507(new PersonalStatsScreen(screen, MATCH_LIFECYCLE.getDisplayGamemode()));
                })
                .method_46434(buttonX, buttonY, HOME_STATS_BUTTON_WIDTH, HOME_STATS_BUTTON_HEIGHT)
                .method_46431();

        Screens.getButtons(screen).add(statsButton);
        // A new afterRender listener is registered for each screen instance that is initialised,
        // and it draws over the button.
        ScreenEvents.afterRender(screen).register((rendered, context, mouseX, mouseY, delta) -> {
            renderHomeStatsLogo(context, statsButton);
        });
    }

    private void renderHomeStatsLogo(class_332 context, class_4185 button) {
        // Nothing is drawn when field_22764 is false.
        if (button == null || !button.field_22764) {
            return;
        }

        int drawScale = 1;
        int drawW = HOME_STATS_ICON_W * drawScale;
        int drawH = HOME_STATS_ICON_H * drawScale;
        // Centres the icon and clamps it to a 1-pixel inset. Example: a 20x20 button at (296,6)
        // with a 12x14 icon is centred at (300,9); the limits are x 297..303 and y 7..11, so the
        // icon stays at (300,9).
        int centeredX = button.method_46426() + (button.method_25368() - drawW) / 2;
        int centeredY = button.method_46427() + (button.method_25364() - drawH) / 2;
        int minX = button.method_46426() + 1;
        int minY = button.method_46427() + 1;
        int maxX = button.method_46426() + button.method_25368() - drawW - 1;
        int maxY = button.method_46427() + button.method_25364() - drawH - 1;
        // If the icon were wider than the button minus 2, maxX would fall below minX and Math.max
        // would pin the icon to the left inset.
        int drawX = Math.max(minX, Math.min(maxX, centeredX));
        int drawY = Math.max(minY, Math.min(maxY, centeredY));
        drawDetailedHomeTrophy(context, drawX, drawY, drawScale, button.method_25367());
    }

    // Pixel-art trophy icon, 12x14 units
    private void drawDetailedHomeTrophy(class_332 context, int x, int y, int scale, boolean hovered) {
        // Packed colour ints passed straight to method_25294; only mid and light change with the
        // hover flag from method_25367.
        int outline = 0xFF6A4B0D;
        int deep = 0xFFAA7A12;
        int mid = hovered ? 0xFFE6B33F : 0xFFD8A12F;
        int light = hovered ? 0xFFFFE07A : 0xFFF2CC62;
        int shine = 0xFFFFF5C7;
        int shadow = 0x5F000000;

        // Rectangles are painted in order, and each later one covers earlier ones where they
        // overlap, so the shadow goes first and the highlights last.
        drawRectScaled(context, x + 2, y + 1, 6, 1, scale, shadow);
        drawRectScaled(context, x + 2, y + 2, 8, 1, scale, shadow);
        drawRectScaled(context, x + 3, y + 3, 6, 2, scale, shadow);
        drawRectScaled(context, x + 5, y + 7, 2, 5, scale, shadow);
        drawRectScaled(context, x + 3, y + 12, 6, 2, scale, shadow);

        drawRectScaled(context, x + 3, y + 0, 6, 1, scale, outline);
        drawRectScaled(context, x + 2, y + 1, 8, 1, scale, outline);
        drawRectScaled(context, x + 1, y + 2, 10, 1, scale, outline);
        drawRectScaled(context, x + 1, y + 3, 10, 1, scale, outline);
        drawRectScaled(context, x + 2, y + 4, 8, 1, scale, outline);
        drawRectScaled(context, x + 3, y + 5, 6, 1, scale, outline);
        drawRectScaled(context, x + 4, y + 6, 4, 1, scale, outline);

        drawRectScaled(context, x + 0, y + 2, 1, 2, scale, outline);
        drawRectScaled(context, x + 1, y + 4, 1, 1, scale, outline);
        drawRectScaled(context, x + 11, y + 2, 1, 2, scale, outline);
        drawRectScaled(context, x + 10, y + 4, 1, 1, scale, outline);

        drawRectScaled(context, x + 3, y + 1, 6, 1, scale, light);
        drawRectScaled(context, x + 2, y + 2, 8, 1, scale, mid);
        drawRectScaled(context, x + 2, y + 3, 8, 1, scale, mid);
        drawRectScaled(context, x + 3, y + 4, 6, 1, scale, deep);
        drawRectScaled(context, x + 4, y + 5, 4, 1, scale, deep);

        drawRectScaled(context, x + 0, y + 2, 1, 1, scale, light);
        drawRectScaled(context, x + 11, y + 2, 1, 1, scale, light);

        drawRectScaled(context, x + 5, y + 7, 2, 3, scale, outline);
        drawRectScaled(context, x + 5, y + 7, 1, 3, scale, light);
        drawRectScaled(context, x + 6, y + 7, 1, 3, scale, deep);

        drawRectScaled(context, x + 4, y + 10, 4, 1, scale, outline);
        drawRectScaled(context, x + 3, y + 11, 6, 1, scale, mid);
        drawRectScaled(context, x + 2, y + 12, 8, 1, scale, deep);
        drawRectScaled(context, x + 3, y + 13, 6, 1, scale, outline);

        drawRectScaled(context, x + 4, y + 2, 2, 2, scale, shine);
        drawRectScaled(context, x + 6, y + 1, 1, 1, scale, shine);
        drawRectScaled(context, x + 5, y + 11, 1, 1, scale, light);

        drawRectScaled(context, x + 9, y + 0, 1, 1, scale, shine);
        drawRectScaled(context, x + 8, y + 1, 3, 1, scale, light);
        drawRectScaled(context, x + 9, y + 2, 1, 1, scale, shine);
    }

    private void drawRectScaled(class_332 context, int x, int y, int w, int h, int scale, int color) {
        // x and y are used as given; only w and h are multiplied by scale before the two corners
        // go to method_25294.
        context.method_25294(x, y, x + w * scale, y + h * scale, color);
    }

    /**
     * The single place where a result is counted. It returns without counting when the lifecycle
     * refuses a commit or the pending mode is null or UNKNOWN, so a result with no known mode is
     * not counted at all.
     */
    private static void commitResult(ResultType result, EndReason endReason, String evidence, long nowMs) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            ensureModeFromInventory(minecraft.field_1724, nowMs);
        }

        MATCH_LIFECYCLE.ensureMatchForActiveMode(nowMs);
        if (!MATCH_LIFECYCLE.canCommitResult()) {
            return;
        }

        GameMode mode = MATCH_LIFECYCLE.getActivePendingGamemode();
        if (mode == null || mode == GameMode.UNKNOWN) {
            return;
        }

        // Only WIN and LOSS change the totals; other result types reach the per-mode stats only
        // through stats.add.
        if (result == ResultType.WIN) {
            wins++;
        } else if (result == ResultType.LOSS) {
            losses++;
        }

        ModeStats stats = sessionModeStats.computeIfAbsent(mode, ignored -> new ModeStats());
        stats.add(result);
        // The combat snapshot is added to this mode before resetForSession runs, so the finished
        // match's numbers are taken before the reset.
        stats.addCombat(COMBAT_TRACKER.snapshot(true));
        COMBAT_TRACKER.resetForSession(minecraft);

        showResultNotice(result, mode, nowMs);
        scheduleAutoGg(nowMs);

        // After the commit is marked, tracking is cleared; a target picked up again while already
        // dead starts with its alive flag false and gives no edge.
        MATCH_LIFECYCLE.markMatchCommitted(nowMs);
        clearTrackedTarget();

        if (config.detectionDebugEnabled) {
            LOGGER.info("Committed {} {} [{}] for {} in {}", result, endReason, evidence, playerName, mode);
        }
    }

    private static void ensureModeFromInventory(class_1657 player, long nowMs) {
        // Probes the kit only when the pending mode is exactly UNKNOWN; a null pending mode also
        // returns here.
        if (MATCH_LIFECYCLE.getActivePendingGamemode() != GameMode.UNKNOWN) {
            return;
        }

        // A detected mode is reported through onKitModeVerified; an UNKNOWN detection changes
        // nothing.
        GameMode detected = GamemodeDetectionService.detectKitModeFromPlayer(player);
        if (detected != GameMode.UNKNOWN) {
            MATCH_LIFECYCLE.onKitModeVerified(detected, nowMs);
        }
    }

    private static void showResultNotice(ResultType result, GameMode mode, long nowMs) {
        // Stored for the HUD getters, then sent to the player as the result label plus the mode
        // label through method_7353 with true.
        lastResultType = result;
        lastResultMode = mode == null ? GameMode.UNKNOWN : mode;
        lastResultAtMillis = nowMs;

        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            minecraft.field_1724.method_7353(class_2561.method_43470(resultLabel(result) + " " + lastResultMode.label()), true);
        }
    }

    private static void scheduleAutoGg(long nowMs) {
        if (!config.autoGg) {
            return;
        }
        // Only schedules the message. For example, a commit at 10,000 ms makes it due at 10,350
        // ms, and a later commit before then moves the due time.
        pendingAutoGgAtMillis = nowMs + AUTO_GG_DELAY_MS;
    }

    private static void flushAutoGg(class_310 minecraft, long nowMs) {
        if (pendingAutoGgAtMillis <= 0L || nowMs < pendingAutoGgAtMillis) {
            return;
        }

        // Without a player or connection it waits, and drops the pending message only once the
        // session has ended.
        if (minecraft.field_1724 == null || minecraft.method_1562() == null) {
            if (!activeSession) {
                pendingAutoGgAtMillis = 0L;
            }
            return;
        }

        // Rate-limit: push the pending message back until the minimum interval has passed
        if (nowMs - lastAutoGgSentAtMillis < AUTO_GG_MIN_INTERVAL_MS) {
            // Example: last sent at 10,000 ms and due at 11,000 ms, so it is moved to 12,500 ms
            // and sent on the first tick at or after that.
            pendingAutoGgAtMillis = lastAutoGgSentAtMillis + AUTO_GG_MIN_INTERVAL_MS;
            return;
        }

        // Sent as ordinary chat through method_45729; the send time is kept across sessions.
        minecraft.method_1562().method_45729("gg");
        lastAutoGgSentAtMillis = nowMs;
        pendingAutoGgAtMillis = 0L;
    }

    private static String resultLabel(ResultType result) {
        // Every result other than WIN gets the LOSS label.
        return result == ResultType.WIN ? "WIN" : "LOSS";
    }

    private static String currentServerAddress(class_310 minecraft) {
        // Lowercased field_3761 of method_1558, or an empty string when either is null.
        if (minecraft == null || minecraft.method_1558() == null || minecraft.method_1558().field_3761 == null) {
            return "";
        }
        return minecraft.method_1558().field_3761.toLowerCase(Locale.ROOT);
    }

    private static boolean isLikelyPvpServer(String host) {
        if (host == null || host.isBlank()) {
            return false;
        }

        // Lowercased again because callers outside currentServerAddress may pass mixed case;
        // fragments are tried first, then keywords.
        String lower = host.toLowerCase(Locale.ROOT);
        for (String knownHost : KNOWN_PVP_HOST_FRAGMENTS) {
            if (lower.contains(knownHost)) {
                return true;
            }
        }

        for (String keyword : PVP_HOST_KEYWORDS) {
            if (lower.contains(keyword)) {
                return true;
            }
        }

        return TRACK_ALL_MULTIPLAYER_SERVERS;
    }

    /**
     * Keeps only tracked modes that have at least one result, and stores each entry's copy()
     * rather than the live object held in sessionModeStats.
     */
    private static EnumMap<GameMode, ModeStats> copySessionModeStats() {
        EnumMap<GameMode, ModeStats> copy = new EnumMap<>(GameMode.class);
        for (Map.Entry<GameMode, ModeStats> entry : sessionModeStats.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().isTracked()) {
                continue;
            }
            if (entry.getValue() == null || entry.getValue().total() <= 0) {
                continue;
            }
            copy.put(entry.getKey(), entry.getValue().copy());
        }
        return copy;
    }

    /**
     * Puts every session field back to its idle value and restarts both trackers. The
     * naming-prompt fields are left alone because the tick handler sets them right after
     * finishSession.
     */
    private static void resetSession() {
        activeSession = false;
        serverAddress = "";
        playerName = "Unknown";
        startedAtMillis = 0L;
        wins = 0;
        losses = 0;
        draws = 0;
        sessionModeStats.clear();
        disconnectPending = false;
        disconnectAtMillis = 0L;
        lastProcessedMessage = "";
        lastProcessedMessageAtMs = 0L;
        lastPlayerAlive = true;
        clearLastResultNotice();
        pendingAutoGgAtMillis = 0L;
        clearTrackedTarget();
        MATCH_LIFECYCLE.resetForJoin(System.currentTimeMillis());
        COMBAT_TRACKER.resetForSession(class_310.method_1551());
    }

    private static void clearLastResultNotice() {
        lastResultType = null;
        lastResultMode = GameMode.UNKNOWN;
        lastResultAtMillis = 0L;
    }

    private static void clearTrackedTarget() {
        trackedTargetUuid = null;
        trackedTargetAlive = true;
        trackedTargetLastSeenAtMs = 0L;
    }

    /**
     * Returns the shared instance, not a copy.
     */
    public static TrackerConfig getConfig() {
        return config;
    }

    public static void saveConfig(TrackerConfig updated) {
        // Copies the new values into the existing instance rather than replacing it, so anyone
        // holding the object from getConfig sees the change; normalize runs before the write.
        config.applyFrom(updated);
        config.normalize();
        CONFIG_MANAGER.save(config);
    }

    public static void saveSessionRecord(SessionRecord record, String title) {
        SessionHistoryStore.save(record, title);
    }

    public static boolean isSessionActive() {
        return activeSession;
    }

    public static int getWins() {
        return wins;
    }

    public static int getLosses() {
        return losses;
    }

    /**
     * Uses the displayed mode's count when that mode is tracked, and the session total otherwise;
     * for example, 3 wins overall with 2 in the displayed mode shows 2.
     */
    public static int getHudWins() {
        GameMode mode = getActiveGamemode();
        if (mode.isTracked()) {
            return getCurrentSessionStats(mode).wins;
        }
        return wins;
    }

    public static int getHudLosses() {
        GameMode mode = getActiveGamemode();
        if (mode.isTracked()) {
            return getCurrentSessionStats(mode).losses;
        }
        return losses;
    }

    public static GameMode getActiveGamemode() {
        // A null display mode is reported as UNKNOWN.
        GameMode mode = MATCH_LIFECYCLE.getDisplayGamemode();
        return mode == null ? GameMode.UNKNOWN : mode;
    }

    public static boolean shouldShowLastResult(long nowMs) {
        // Example: a result at 10,000 ms is reported up to and including 14,000 ms.
        return lastResultType != null && nowMs - lastResultAtMillis <= LAST_RESULT_DISPLAY_MS;
    }

    public static ResultType getLastResultType() {
        return lastResultType;
    }

    public static GameMode getLastResultMode() {
        return lastResultMode == null ? GameMode.UNKNOWN : lastResultMode;
    }

    /**
     * For a null or untracked mode it builds totals from the counters, adds every mode's combat
     * stats and then the live snapshot of the match in progress. For a tracked mode it copies that
     * mode's stats, or starts from an empty ModeStats, and adds the live snapshot only when that
     * mode is the one displayed. Both branches return a new object rather than the map's stored
     * value.
     */
    public static ModeStats getCurrentSessionStats(GameMode mode) {
        if (mode == null || !mode.isTracked()) {
            ModeStats overall = new ModeStats(wins, losses, draws);
            for (ModeStats stats : sessionModeStats.values()) {
                overall.addCombat(stats.combatStats());
            }
            overall.addCombat(COMBAT_TRACKER.snapshot(true));
            return overall;
        }

        ModeStats stats = sessionModeStats.get(mode);
        ModeStats copy = stats == null ? new ModeStats() : stats.copy();
        if (mode == getActiveGamemode()) {
            copy.addCombat(COMBAT_TRACKER.snapshot(true));
        }
        return copy;
    }

    public static CombatStatsSnapshot getCurrentCombatStats(GameMode mode) {
        return getCurrentSessionStats(mode).combatStats();
    }
}
