/*
 * Reads one chat line and classifies it as a win or a loss for the local player, or returns null
 * when the line says nothing about the outcome. resolve first drops blank input, a missing player
 * name, spectators, lines that look like player chat and announcements about rounds only. It then
 * tries resignation, kill-feed lines, fixed win and loss phrases and winner announcements, in that
 * order, and the first one that matches decides the result. Names are compared without regard to
 * case against context.localPlayerName. A loss that comes from neither a resignation nor a kill
 * takes its reason from context.inferredLossReason.
 */
package com.zensatec.allpvp.service;

import com.zensatec.allpvp.model.EndReason;
import com.zensatec.allpvp.model.ResolvedMatchResult;
import com.zensatec.allpvp.model.ResultType;

import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ResultResolver {
    private static final Set<String> WIN_HINTS = Set.of(
        "you won",
        "you win",
        "you are victorious",
        "gg you won"
    );

    private static final Set<String> LOSS_HINTS = Set.of(
        "you lost",
        "you lose",
        "better luck next time",
        "you have been eliminated",
        "you were defeated"
    );

    /**
     * A name is 3 to 16 letters, digits or underscores; "Steve won the duel" yields winner Steve.
     */
    private static final Pattern ROUND_WINNER_PATTERN = Pattern.compile("(?i)\\b([A-Za-z0-9_]{3,16})\\b\\s+won\\s+the\\s+(duel|match|game|round)\\b");
    /**
     * Matches a bracketed score such as "(2 - 1)".
     */
    private static final Pattern ROUND_SCORE_PATTERN = Pattern.compile("\\(\\s*\\d+\\s*-\\s*\\d+\\s*\\)");
    private static final Pattern GENERIC_WINNER_PATTERN = Pattern.compile("(?i)\\bwinner\\s*:?\\s*([A-Za-z0-9_]{3,16})\\b");
    private static final Pattern NAME_WINS_PATTERN = Pattern.compile("(?i)\\b([A-Za-z0-9_]{3,16})\\b\\s+wins!?\\b");
    private static final Pattern RESIGN_PATTERN = Pattern.compile("(?i)\\b([A-Za-z0-9_]{3,16})\\b\\s+(resigned|forfeited|forfeit)\\b");
    /**
     * The greedy .* makes the last "by" or "to" that is followed by a name the split point, and
     * group 1 is the first name-like word; "Steve was slain by Alex" yields victim Steve and
     * killer Alex.
     */
    private static final Pattern KILL_PATTERN = Pattern.compile("(?i)\\b([A-Za-z0-9_]{3,16})\\b.*\\b(by|to)\\b\\s+([A-Za-z0-9_]{3,16})\\b");
    /**
     * "Alex killed Steve" yields killer Alex in group 1 and victim Steve in group 3.
     */
    private static final Pattern KILLER_VICTIM_PATTERN = Pattern.compile("(?i)\\b([A-Za-z0-9_]{3,16})\\b\\s+(killed|slew|slain|defeated)\\s+\\b([A-Za-z0-9_]{3,16})\\b");
    private static final Pattern ENV_DEATH_PATTERN = Pattern.compile("(?i)(fell|void|burned|drowned|lava|suffocated|starved|blew up|died)");
    /**
     * Removes one or more leading bracket tags, for example "[VIP] [Mod] ".
     */
    private static final Pattern PREFIX_TAGS_PATTERN = Pattern.compile("^(?:\\s*\\[[^\\]]+\\]\\s*)+");
    private static final Pattern PLAYER_CHAT_DELIMITER_PATTERN = Pattern.compile("(?i)^([A-Za-z0-9_]{3,16})\\s*[»➤]\\s+.+$");
    private static final Pattern VANILLA_PLAYER_CHAT_PATTERN = Pattern.compile("(?i)^<([A-Za-z0-9_]{3,16})>\\s+.+$");

    public ResolvedMatchResult resolve(String rawMessage, Context context) {
        if (rawMessage == null || rawMessage.isBlank() || context == null) {
            return null;
        }

        if (context.localPlayerName == null || context.localPlayerName.isBlank()) {
            return null;
        }

        if (context.spectator) {
            return null;
        }

        // Only trimmed here; the case-sensitive patterns run on this text, and the phrase checks
        // run on the lowercased copy.
        String cleaned = rawMessage.trim();
        if (isLikelyPlayerChatLine(cleaned)) {
            return null;
        }

        String lower = cleaned.toLowerCase(Locale.ROOT);
        String playerLower = context.localPlayerName.toLowerCase(Locale.ROOT);

        if (isRoundOnlyMessage(lower)) {
            return null;
        }

        // Resignation is checked before kills, so a resign line that also contains "by" or "to"
        // keeps the RESIGN reason.
        ResolvedMatchResult resign = resolveResign(cleaned, lower, playerLower, context);
        if (resign != null) {
            return resign;
        }

        ResolvedMatchResult kill = resolveKill(cleaned, context);
        if (kill != null) {
            return kill;
        }

        // Win phrases are tested before loss phrases, so a line that contains both counts as a
        // win.
        if (containsAny(lower, WIN_HINTS)) {
            return new ResolvedMatchResult(ResultType.WIN, EndReason.CHAT_CONFIRM, "explicit-win");
        }

        if (containsAny(lower, LOSS_HINTS)) {
            return new ResolvedMatchResult(ResultType.LOSS, context.inferredLossReason, "explicit-loss");
        }

        String winner = extractWinner(cleaned);
        if (winner != null) {
            if (winner.equalsIgnoreCase("you")) {
                return new ResolvedMatchResult(ResultType.WIN, EndReason.CHAT_CONFIRM, "winner-you");
            }
            if (winner.equalsIgnoreCase(context.localPlayerName)) {
                return new ResolvedMatchResult(ResultType.WIN, EndReason.CHAT_CONFIRM, "winner-pattern");
            }
            // Example: "Alex won the round (1 - 2)" seen by another player is a loss;
            // isRoundOnlyMessage lets lines containing "won the round" through so they can reach
            // this check.
            if (lower.contains("won the round") && ROUND_SCORE_PATTERN.matcher(cleaned).find()) {
                return new ResolvedMatchResult(ResultType.LOSS, context.inferredLossReason, "winner-round-score");
            }
            // Someone else won; only count it as a loss if the line concerns the local player.
            if (lower.contains(playerLower) || lower.contains("you ")) {
                return new ResolvedMatchResult(ResultType.LOSS, context.inferredLossReason, "winner-pattern");
            }
            return null;
        }

        if (lower.contains(playerLower) && ENV_DEATH_PATTERN.matcher(lower).find() && !lower.contains(" by ")) {
            return null;
        }

        // No rule matched, so the line does not affect the result.
        return null;
    }

    private ResolvedMatchResult resolveResign(String raw, String lower, String playerLower, Context context) {
        // The player's own resignation, worded in the second person, is caught before the name
        // pattern runs.
        if (lower.contains("you resigned") || lower.contains("you forfeited") || lower.contains("you forfeit")) {
            return new ResolvedMatchResult(ResultType.LOSS, EndReason.RESIGN, "you-resigned");
        }

        Matcher matcher = RESIGN_PATTERN.matcher(raw);
        if (matcher.find()) {
            String actor = matcher.group(1);
            // The actor is the name-like word just before "resigned" or "forfeit(ed)".
            if (actor.equalsIgnoreCase(context.localPlayerName)) {
                return new ResolvedMatchResult(ResultType.LOSS, EndReason.RESIGN, "name-resigned-self");
            }
            // The opponent resigned, and only a line that also names the local player counts;
            // otherwise the line falls through to the checks below.
            if (lower.contains(playerLower)) {
                return new ResolvedMatchResult(ResultType.WIN, EndReason.RESIGN, "name-resigned-opponent");
            }
        }

        // This is reached with the player named only when RESIGN_PATTERN found no actor. Example:
        // "Resigned! Steve is the winner", with Steve as the local player, returns a WIN.
        if (lower.contains("resigned") && lower.contains(playerLower)) {
            if (lower.contains("you win") || lower.contains("you won") || lower.contains("winner")) {
                return new ResolvedMatchResult(ResultType.WIN, EndReason.RESIGN, "resign-win-line");
            }
        }

        return null;
    }

    private ResolvedMatchResult resolveKill(String raw, Context context) {
        Matcher explicit = KILLER_VICTIM_PATTERN.matcher(raw);
        // When this explicit wording matches but neither name is the local player, the method
        // returns null without trying KILL_PATTERN.
        if (explicit.find()) {
            String killer = explicit.group(1);
            String victim = explicit.group(3);

            if (killer != null && killer.equalsIgnoreCase(context.localPlayerName)) {
                return new ResolvedMatchResult(ResultType.WIN, EndReason.KILL, "kill-feed-win");
            }
            if (victim != null && victim.equalsIgnoreCase(context.localPlayerName)) {
                return new ResolvedMatchResult(ResultType.LOSS, EndReason.KILL, "kill-feed-loss");
            }
            return null;
        }

        // "<victim> ... by/to <killer>" style death messages
        Matcher matcher = KILL_PATTERN.matcher(raw);
        if (!matcher.find()) {
            return null;
        }

        String victim = matcher.group(1);
        String killer = matcher.group(3);
        if (victim == null || killer == null) {
            return null;
        }

        // Victim is checked first, so a line that names the local player in both places counts as
        // a loss.
        if (victim.equalsIgnoreCase(context.localPlayerName)) {
            return new ResolvedMatchResult(ResultType.LOSS, EndReason.KILL, "kill-feed-loss");
        }
        if (killer.equalsIgnoreCase(context.localPlayerName)) {
            return new ResolvedMatchResult(ResultType.WIN, EndReason.KILL, "kill-feed-win");
        }

        return null;
    }

    /**
     * The patterns are tried in a fixed order and the first match wins; "Winner: Alex" yields Alex
     * through GENERIC_WINNER_PATTERN.
     */
    private static String extractWinner(String message) {
        Matcher matcher = ROUND_WINNER_PATTERN.matcher(message);
        if (matcher.find()) {
            return matcher.group(1);
        }

        matcher = GENERIC_WINNER_PATTERN.matcher(message);
        if (matcher.find()) {
            return matcher.group(1);
        }

        matcher = NAME_WINS_PATTERN.matcher(message);
        if (matcher.find()) {
            return matcher.group(1);
        }

        return null;
    }

    private static boolean containsAny(String text, Set<String> phrases) {
        for (String phrase : phrases) {
            if (text.contains(phrase)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the line, after its leading tags, has the shape "name » text" or "<name> text".
     */
    private static boolean isLikelyPlayerChatLine(String raw) {
        if (raw == null || raw.isBlank()) {
            return false;
        }

        // Strip leading "[tag]" prefixes such as ranks before matching the chat format.
        String normalized = PREFIX_TAGS_PATTERN.matcher(raw.trim()).replaceFirst("").trim();
        if (normalized.isBlank()) {
            return false;
        }

        return PLAYER_CHAT_DELIMITER_PATTERN.matcher(normalized).matches()
            || VANILLA_PLAYER_CHAT_PATTERN.matcher(normalized).matches();
    }

    /**
     * Example: "round 2 starting" returns true and the line is dropped, while "round 3 of the
     * duel" returns false because it mentions the duel.
     */
    private static boolean isRoundOnlyMessage(String lower) {
        if (lower == null || lower.isBlank()) {
            return false;
        }

        if (!lower.contains("round")) {
            return false;
        }

        if (lower.contains("won the round") || lower.contains("you won") || lower.contains("you lost")) {
            return false;
        }

        return !lower.contains("duel") && !lower.contains("match") && !lower.contains("game");
    }

    /**
     * inferredLossReason is copied unchanged into loss results that do not come from a resignation
     * or a kill.
     */
    public record Context(String localPlayerName, boolean spectator, EndReason inferredLossReason) {
    }
}
