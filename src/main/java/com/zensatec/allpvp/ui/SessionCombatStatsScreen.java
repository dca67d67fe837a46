/*
 * Shows combat statistics for one game mode within a single saved session. The header shows the
 * session title, its save time in the system time zone, the mode and the mode's wins and losses;
 * below them come a 0–100 round score and one row per category. Everything is read from the
 * session passed in on each frame, so no data is loaded or cached. Back switches to the parent
 * screen.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.session.ModeStats;
import com.zensatec.allpvp.session.SavedSessionEntry;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class SessionCombatStatsScreen extends class_437 {
    /**
     * Formats the epoch-millisecond save time in the machine's default zone, so the same session
     * shows different clock times on machines in different zones.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US)
            .withZone(ZoneId.systemDefault());
    private static final int HEADER_COLOR = 0xFFFFFFFF;
    private static final int LABEL_COLOR = 0xFFE8A84A;
    private static final int DETAIL_COLOR = 0xFFE0E0E0;
    private static final int RATE_COLOR = 0xFF8BD5FF;

    private final class_437 parent;
    private final SavedSessionEntry session;
    private final GameMode mode;

    public SessionCombatStatsScreen(class_437 parent, SavedSessionEntry session, GameMode mode) {
        super(class_2561.method_43470("Round Combat Stats"));
        this.parent = parent;
        this.session = session;
        // A null or untracked mode falls back to SWORD before statsFor uses it.
        this.mode = mode != null && mode.isTracked() ? mode : GameMode.SWORD;
    }

    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int y = field_22790 - 26;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(centerX - 50, y, 100, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = field_22789 / 2;
        int left = 24;
        int right = field_22789 - 24;
        int y = 14;
        context.method_27534(this.field_22793, this.field_22785, centerX, y, HEADER_COLOR);
        y += 14;
        context.method_27534(this.field_22793, class_2561.method_43470(session.title()), centerX, y, LABEL_COLOR);
        y += 12;

        // Looked up again on every frame; wins and losses are read as fields, the combat figures
        // through combatStats.
        ModeStats modeStats = session.statsFor(mode);
        context.method_27534(this.field_22793, class_2561.method_43470(
                DATE_FORMAT.format(Instant.ofEpochMilli(session.savedAtMillis()))
                        + "   " + mode.label()
                        + "   W: " + modeStats.wins
                        + "  L: " + modeStats.losses), centerX, y, 0xFFBBBBBB);

        y += 18;
        CombatStatsSnapshot stats = modeStats.combatStats();
        String summary = String.format(Locale.US, "Round Combat Score: %d", overallScore(stats));
        context.method_27534(this.field_22793, class_2561.method_43470(summary), centerX, y, 0xFFDDDDDD);
        y += 12;
        context.method_27534(this.field_22793, class_2561.method_43470(String.format(Locale.US, "Hits %d/%d   Accuracy %.1f%%", stats.attackHits(), stats.attackAttempts(), stats.accuracy() * 100.0)), centerX, y, 0xFFBBBBBB);
        y += 16;

        // Rows are drawn in a different order from the score terms, and no sprint row or sprint
        // score appears on this screen.
        y = renderCategoryLine(context, left, right, y, "Mace Smash", String.valueOf(stats.smashHits()), percent(stats.smashRate()));
        y = renderCategoryLine(context, left, right, y, "Crits", String.valueOf(stats.critHits()), percent(stats.critRate()));
        y = renderCategoryLine(context, left, right, y, "Sweeps", String.valueOf(stats.sweepHits()), percent(stats.sweepRate()));
        y = renderCategoryLine(context, left, right, y, "Shield Break", String.valueOf(stats.shieldBreaks()), percent(stats.shieldBreakRate()));
        y = renderCategoryLine(context, left, right, y, "Combo", "Best " + stats.maxCombo(), String.format(Locale.US, "Avg %.2f", stats.averageCombo()));
        renderCategoryLine(context, left, right, y, "Accuracy", stats.attackHits() + "/" + stats.attackAttempts(), percent(stats.accuracy()));
    }

    /**
     * Draws one row: a translucent backdrop from y - 2 to y + 18, the label at the left, the value
     * centred, and the rate right-aligned 8 pixels in from right using its measured width.
     * Returning y + 22 leaves a 2-pixel gap before the next backdrop.
     */
    private int renderCategoryLine(class_332 context, int left, int right, int y, String label, String value, String rate) {
        int bottom = y + 18;
        context.method_25294(left, y - 2, right, bottom, 0x22222222);
        context.method_51433(this.field_22793, label, left + 6, y + 2, LABEL_COLOR, false);
        context.method_27534(this.field_22793, class_2561.method_43470(value), left + ((right - left) / 2), y + 2, DETAIL_COLOR);
        context.method_51433(this.field_22793, rate, right - this.field_22793.method_1727(rate) - 8, y + 2, RATE_COLOR, false);
        return y + 22;
    }

    /**
     * Formats a 0..1 ratio with one decimal in the US locale; 0.05 becomes "5.0%".
     */
    private static String percent(double rate) {
        return String.format(Locale.US, "%.1f%%", rate * 100.0);
    }

    /**
     * Averages six 0–100 category scores; for example 100, 50, 50, 0, 60 and 70 sum to 330, and
     * 330 / 6 gives 55.
     */
    private static int overallScore(CombatStatsSnapshot stats) {
        int sum =
                scoreSmash(stats)
                        + scoreCrit(stats)
                        + scoreSweep(stats)
                        + scoreShieldBreak(stats)
                        + scoreCombo(stats)
                        + scoreAccuracy(stats);
        return Math.round(sum / 6.0f);
    }

    private static int scoreCrit(CombatStatsSnapshot stats) {
        // Full marks at a 35% crit rate, falling to 0 at 5% or 65%.
        return balancedRateScore(stats.critRate(), 0.35, 0.30);
    }

    private static int scoreSweep(CombatStatsSnapshot stats) {
        // Full marks at 10% sweeps, falling to 0 at 25%; a negative distance below 10% is never
        // reached because rates start at 0, where the score is 33.
        return balancedRateScore(stats.sweepRate(), 0.10, 0.15);
    }

    private static int scoreShieldBreak(CombatStatsSnapshot stats) {
        // 6% shield breaks or more scores 100; 1.5% scores 25.
        return targetRateScore(stats.shieldBreakRate(), 0.06);
    }

    private static int scoreSmash(CombatStatsSnapshot stats) {
        // 3% smash hits or more scores 100; 1% scores 33.
        return targetRateScore(stats.smashRate(), 0.03);
    }

    /**
     * Average combo earns full credit at 4 and best combo at 10, weighted 70/30; an average of 1
     * and a best of 10 give 25 * 0.7 + 100 * 0.3 = 47.5, which rounds to 48.
     */
    private static int scoreCombo(CombatStatsSnapshot stats) {
        double avgScore = Math.min(100.0, (stats.averageCombo() / 4.0) * 100.0);
        double maxScore = Math.min(100.0, (stats.maxCombo() / 10.0) * 100.0);
        return clamp((int) Math.round(avgScore * 0.7 + maxScore * 0.3));
    }

    private static int scoreAccuracy(CombatStatsSnapshot stats) {
        return clamp((int) Math.round(stats.accuracy() * 100.0));
    }

    /**
     * Linear peak at center falling to 0 at center ± tolerance; a non-positive tolerance returns 0
     * before the division.
     */
    private static int balancedRateScore(double ratio, double center, double tolerance) {
        if (tolerance <= 0.0) {
            return 0;
        }
        double distance = Math.abs(ratio - center);
        double normalized = distance / tolerance;
        return clamp((int) Math.round((1.0 - normalized) * 100.0));
    }

    /**
     * Proportional to the target and capped at 100; a non-positive target returns 0 before the
     * division.
     */
    private static int targetRateScore(double ratio, double target) {
        if (target <= 0.0) {
            return 0;
        }
        return clamp((int) Math.round((ratio / target) * 100.0));
    }

    /**
     * Keeps each category score within 0..100.
     */
    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        return Math.min(value, 100);
    }
}
