/*
 * Tracks the local player's progress through a match as a small state machine driven by
 * millisecond timestamps. Selecting a queue mode or verifying a kit sets a pending game mode and
 * opens a match with a fresh random id. Committing a result marks that match reported, clears the
 * pending mode and starts a settle window, during which canCommitResult refuses further results.
 * Recent deaths are kept for a short time so that a later loss can be put down to a kill or an
 * environment death. canCommitResult reads the system clock itself, while every other method takes
 * nowMs from the caller, so callers should pass the same clock.
 */
package com.zensatec.allpvp.service;

import com.zensatec.allpvp.model.EndReason;
import com.zensatec.allpvp.model.GameMode;

import java.util.UUID;

public final class MatchLifecycleService {
    private static final long DEATH_CONTEXT_WINDOW_MS = 10_000L;
    private static final long RESULT_SETTLE_WINDOW_MS = 6_000L;

    private GameMode activePendingGamemode = GameMode.UNKNOWN;
    private GameMode lastKnownGamemode = GameMode.UNKNOWN;
    private long queueIntentArmedUntilMs;

    private UUID currentMatchId;
    /**
     * Starts true so no match counts as open until startNewMatch runs; canCommitResult needs it
     * false, which keeps a match from being reported twice.
     */
    private boolean currentMatchReported = true;
    private long currentMatchStartedAtMs;
    private long lastResultCommittedAtMs;
    private long kitVerificationUntilMs;

    private DeathKind lastDeathKind = DeathKind.NONE;
    private long lastDeathAtMs;

    public void resetForJoin(long nowMs) {
        activePendingGamemode = GameMode.UNKNOWN;
        lastKnownGamemode = GameMode.UNKNOWN;
        queueIntentArmedUntilMs = 0L;
        currentMatchId = null;
        currentMatchReported = true;
        currentMatchStartedAtMs = nowMs;
        lastResultCommittedAtMs = 0L;
        kitVerificationUntilMs = 0L;
        clearDeathContext();
    }

    public void armQueueIntent(long nowMs, long windowMs) {
        // The window is at least 1 ms, so armQueueIntent(1000, 0) still arms intent through 1001.
        queueIntentArmedUntilMs = nowMs + Math.max(1L, windowMs);
    }

    public boolean isQueueIntentArmed(long nowMs) {
        // The bound is inclusive; once clearQueueIntent stores 0, this is false for any positive
        // nowMs.
        return nowMs <= queueIntentArmedUntilMs;
    }

    public void onQueueModeSelected(GameMode mode, long nowMs) {
        if (mode == null || mode == GameMode.UNKNOWN) {
            return;
        }
        boolean modeChanged = mode != activePendingGamemode;
        activePendingGamemode = mode;
        lastKnownGamemode = mode;
        // Re-selecting the same mode while its match is open and unreported keeps the current
        // match id; any other case gets a new id.
        if (modeChanged || currentMatchId == null || currentMatchReported) {
            startNewMatch(nowMs);
        }
    }

    public void onCustomQueueSelected(long nowMs) {
        // A custom queue has no known mode, so the match is closed and canCommitResult stays false
        // until a mode is chosen again; queue intent is left as it was.
        activePendingGamemode = GameMode.UNKNOWN;
        lastKnownGamemode = GameMode.UNKNOWN;
        currentMatchId = null;
        currentMatchReported = true;
        currentMatchStartedAtMs = nowMs;
        kitVerificationUntilMs = 0L;
        clearDeathContext();
    }

    public void clearQueueIntent() {
        queueIntentArmedUntilMs = 0L;
    }

    public boolean canCommitResult() {
        long now = System.currentTimeMillis();
        // Uses the wall clock rather than a caller-supplied time, unlike the other methods.
        if (isInResultSettleWindow(now)) {
            return false;
        }
        return activePendingGamemode != GameMode.UNKNOWN && currentMatchId != null && !currentMatchReported;
    }

    public void markMatchCommitted(long nowMs) {
        currentMatchReported = true;
        lastResultCommittedAtMs = nowMs;
        // Clearing the pending mode stops ensureMatchForActiveMode from reopening a match, while
        // lastKnownGamemode is kept so getDisplayGamemode still shows the previous mode.
        activePendingGamemode = GameMode.UNKNOWN;
        currentMatchId = null;
        queueIntentArmedUntilMs = 0L;
        currentMatchStartedAtMs = nowMs;
        kitVerificationUntilMs = 0L;
        clearDeathContext();
    }

    public void armKitVerification(long nowMs, long windowMs) {
        kitVerificationUntilMs = nowMs + Math.max(1L, windowMs);
    }

    public boolean isKitVerificationActive(long nowMs) {
        return nowMs <= kitVerificationUntilMs;
    }

    public void onKitModeVerified(GameMode mode, long nowMs) {
        if (mode == null || mode == GameMode.UNKNOWN) {
            return;
        }
        activePendingGamemode = mode;
        lastKnownGamemode = mode;
        // Unlike onQueueModeSelected, a changed mode alone does not start a new match, so a
        // verification that corrects the mode keeps the current match id.
        if (currentMatchId == null || currentMatchReported) {
            startNewMatch(nowMs);
        }
    }

    public void ensureMatchForActiveMode(long nowMs) {
        if (activePendingGamemode == GameMode.UNKNOWN) {
            return;
        }
        if (currentMatchId == null) {
            startNewMatch(nowMs);
            return;
        }
        // A reported match is replaced only after the settle window, so calls within 6 s of a
        // commit do not open a new match.
        if (currentMatchReported && !isInResultSettleWindow(nowMs)) {
            startNewMatch(nowMs);
        }
    }

    public void recordDeath(boolean playerCaused, long nowMs) {
        lastDeathKind = playerCaused ? DeathKind.PLAYER : DeathKind.ENVIRONMENT;
        lastDeathAtMs = nowMs;
    }

    public EndReason inferLossReason(long nowMs) {
        // Example: an environment death at 50_000 gives ENV_DEATH at 58_000 (8_000 <= 10_000), but
        // CHAT_CONFIRM at 61_000.
        if (lastDeathKind == DeathKind.ENVIRONMENT && nowMs - lastDeathAtMs <= DEATH_CONTEXT_WINDOW_MS) {
            return EndReason.ENV_DEATH;
        }
        if (lastDeathKind == DeathKind.PLAYER && nowMs - lastDeathAtMs <= DEATH_CONTEXT_WINDOW_MS) {
            return EndReason.KILL;
        }
        return EndReason.CHAT_CONFIRM;
    }

    public void clearDeathContext() {
        lastDeathKind = DeathKind.NONE;
        lastDeathAtMs = 0L;
    }

    public GameMode getActivePendingGamemode() {
        return activePendingGamemode;
    }

    public GameMode getDisplayGamemode() {
        if (activePendingGamemode != null && activePendingGamemode != GameMode.UNKNOWN) {
            return activePendingGamemode;
        }
        return lastKnownGamemode;
    }

    public UUID getCurrentMatchId() {
        return currentMatchId;
    }

    // Shortly after a result is committed, further result lines are ignored.
    private boolean isInResultSettleWindow(long nowMs) {
        // A value of zero means nothing has been committed since the last join. Example: a commit
        // at 20_000 is still settling at 25_999 and has settled at 26_000, because the test is
        // strict.
        return lastResultCommittedAtMs > 0L && nowMs - lastResultCommittedAtMs < RESULT_SETTLE_WINDOW_MS;
    }

    private void startNewMatch(long nowMs) {
        // Every match gets a new random id, so results from an earlier match cannot be tied to
        // this one.
        currentMatchId = UUID.randomUUID();
        currentMatchReported = false;
        currentMatchStartedAtMs = nowMs;
        clearDeathContext();
    }

    private enum DeathKind {
        NONE,
        PLAYER,
        ENVIRONMENT
    }
}
