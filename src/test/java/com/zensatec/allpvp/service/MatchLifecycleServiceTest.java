/*
 * Tests the match lifecycle with fixed or current timestamps: when a match is opened or kept, when
 * a result may be committed, the block after a commit, a custom queue clearing the mode, the loss
 * reason inferred from a recent death, and the time windows of queue intent and kit verification.
 */
package com.zensatec.allpvp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zensatec.allpvp.model.EndReason;
import com.zensatec.allpvp.model.GameMode;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class MatchLifecycleServiceTest {
    private final MatchLifecycleService lifecycle = new MatchLifecycleService();
    /**
     * Wall-clock time, used where the test depends only on calls being close together.
     */
    private final long now = System.currentTimeMillis();

    @Test
    void aResultNeedsAModeAndAnOpenMatchAndCountsOnce() {
        // With no mode selected, no result can be committed and no match is opened.
        assertFalse(lifecycle.canCommitResult());
        lifecycle.ensureMatchForActiveMode(now);
        assertNull(lifecycle.getCurrentMatchId());

        // Choosing a mode opens a match; the same mode again or a kit verified as another mode
        // keeps its id, but a different queue mode opens a new match.
        lifecycle.onQueueModeSelected(GameMode.SWORD, now);
        UUID match = lifecycle.getCurrentMatchId();
        assertTrue(lifecycle.canCommitResult());
        lifecycle.onQueueModeSelected(GameMode.SWORD, now);
        assertEquals(match, lifecycle.getCurrentMatchId());
        lifecycle.onKitModeVerified(GameMode.UHC, now);
        assertEquals(match, lifecycle.getCurrentMatchId());
        lifecycle.onQueueModeSelected(GameMode.MACE, now);
        assertNotEquals(match, lifecycle.getCurrentMatchId());

        // A commit blocks further results while the mode stays on display.
        lifecycle.markMatchCommitted(now);
        assertFalse(lifecycle.canCommitResult());
        assertEquals(GameMode.MACE, lifecycle.getDisplayGamemode());
    }

    @Test
    void aCommitBlocksResultsForSixSecondsAndACustomQueueClearsTheMode() {
        lifecycle.onQueueModeSelected(GameMode.SWORD, now);
        // A commit 5000 ms back still blocks after kit verification, while 6001 ms back does not,
        // so the block ends between those values.
        lifecycle.markMatchCommitted(now - 5_000L);
        lifecycle.onKitModeVerified(GameMode.SWORD, now);
        assertFalse(lifecycle.canCommitResult());
        lifecycle.markMatchCommitted(now - 6_001L);
        lifecycle.onKitModeVerified(GameMode.SWORD, now);
        assertTrue(lifecycle.canCommitResult());

        // A custom queue clears the mode and blocks commits.
        lifecycle.onCustomQueueSelected(now);
        assertFalse(lifecycle.canCommitResult());
        assertEquals(GameMode.UNKNOWN, lifecycle.getDisplayGamemode());
    }

    @Test
    void lossReasonComesFromADeathInTheLastTenSeconds() {
        // Without a death the reason is CHAT_CONFIRM; a death by a killer at 1000 gives KILL up to
        // 11000 inclusive and CHAT_CONFIRM from 11001, and a death without a killer gives
        // ENV_DEATH.
        assertEquals(EndReason.CHAT_CONFIRM, lifecycle.inferLossReason(now));
        lifecycle.recordDeath(true, 1_000L);
        assertEquals(EndReason.KILL, lifecycle.inferLossReason(11_000L));
        assertEquals(EndReason.CHAT_CONFIRM, lifecycle.inferLossReason(11_001L));
        lifecycle.recordDeath(false, 1_000L);
        assertEquals(EndReason.ENV_DEATH, lifecycle.inferLossReason(2_000L));
    }

    @Test
    void queueIntentAndKitVerificationAreTimeWindows() {
        // Intent armed at 1000 with 0 is still armed at 1001 but not at 1002.
        lifecycle.armQueueIntent(1_000L, 0L);
        assertTrue(lifecycle.isQueueIntentArmed(1_001L));
        assertFalse(lifecycle.isQueueIntentArmed(1_002L));
        // Verification armed at 1000 for 8000 is active at 9000 inclusive and inactive from 9001.
        lifecycle.armKitVerification(1_000L, 8_000L);
        assertTrue(lifecycle.isKitVerificationActive(9_000L));
        assertFalse(lifecycle.isKitVerificationActive(9_001L));
    }
}
