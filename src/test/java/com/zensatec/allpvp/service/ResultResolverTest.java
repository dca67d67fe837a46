/*
 * Tests how single chat lines resolve into a result, an end reason and an evidence tag for the
 * player "Steve", and which lines resolve to nothing.
 */
package com.zensatec.allpvp.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.zensatec.allpvp.model.EndReason;
import com.zensatec.allpvp.model.ResolvedMatchResult;
import com.zensatec.allpvp.model.ResultType;

import org.junit.jupiter.api.Test;

class ResultResolverTest {
    private final ResultResolver resolver = new ResultResolver();
    /**
     * The third argument is the end reason used for losses found through hint and winner lines.
     */
    private final ResultResolver.Context steve = new ResultResolver.Context("Steve", false, EndReason.ENV_DEATH);

    /**
     * Formats a result as "RESULT REASON evidence" so one string comparison covers all three
     * parts.
     */
    private String resolve(String line) {
        ResolvedMatchResult result = resolver.resolve(line, steve);
        return result == null ? null : result.result() + " " + result.endReason() + " " + result.evidence();
    }

    @Test
    void playerChatRoundLinesSpectatorsAndStrangersGiveNothing() {
        // Player chat in angle brackets or after "»", round lines and lines that do not name Steve
        // give null; so do a true second flag and a blank name.
        assertNull(resolve("<Bob> you won"));
        assertNull(resolve("[VIP] [Mod] Bob » you lost"));
        assertNull(resolve("Round 2 starts"));
        assertNull(resolve("Alex killed Bob"));
        assertNull(resolve("Alex won the duel!"));
        assertNull(resolver.resolve("You won the match", new ResultResolver.Context("Steve", true, EndReason.KILL)));
        assertNull(resolver.resolve("You won the match", new ResultResolver.Context(" ", false, EndReason.KILL)));
    }

    @Test
    void killFeedDecidesBeforeHints() {
        // A kill-feed match decides even when the line also says "you lost", and passive forms
        // such as "was slain by" work in either direction.
        assertEquals("WIN KILL kill-feed-win", resolve("Steve killed Bob, you lost nothing"));
        assertEquals("LOSS KILL kill-feed-loss", resolve("Bob slew Steve"));
        assertEquals("LOSS KILL kill-feed-loss", resolve("Steve was slain by Bob"));
        assertEquals("WIN KILL kill-feed-win", resolve("Bob was shot by Steve"));
    }

    @Test
    void hintsAndWinnerLines() {
        // Wins found this way get CHAT_CONFIRM while losses take the context reason, here
        // ENV_DEATH; a round score gives its own tag.
        assertEquals("WIN CHAT_CONFIRM explicit-win", resolve("GG! You are victorious"));
        assertEquals("LOSS ENV_DEATH explicit-loss", resolve("Better luck next time!"));
        assertEquals("WIN CHAT_CONFIRM winner-pattern", resolve("Winner: Steve"));
        assertEquals("LOSS ENV_DEATH winner-pattern", resolve("Bob won the duel! Steve fought well"));
        assertEquals("LOSS ENV_DEATH winner-round-score", resolve("Bob won the round (2-1)"));
        assertEquals("WIN CHAT_CONFIRM winner-pattern", resolve("Steve wins!"));
    }

    @Test
    void resignLines() {
        // Resigning is a loss for the player who resigns and a win for the other; a resign line
        // naming only someone else gives null.
        assertEquals("LOSS RESIGN you-resigned", resolve("You resigned the duel"));
        assertEquals("LOSS RESIGN name-resigned-self", resolve("Steve forfeited"));
        assertEquals("WIN RESIGN name-resigned-opponent", resolve("Bob resigned against Steve"));
        assertNull(resolve("Bob resigned"));
    }
}
