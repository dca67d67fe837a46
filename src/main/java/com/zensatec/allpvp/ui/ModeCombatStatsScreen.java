/*
 * Shows combined combat statistics for one game mode across all saved sessions plus the live
 * session. reload walks every saved session, adds the stats of those with data for the mode into
 * one snapshot, then adds the current stats from WinGenClient. The render method only reads that
 * snapshot and the session count to draw a header, a summary with a 0–100 combat score, and one
 * row per category. totals and sessionCount are replaced only by reload, which runs in
 * method_25426 and when Refresh is pressed.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.combat.CombatStatsSnapshot;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.session.ModeStats;
import com.zensatec.allpvp.session.SavedSessionEntry;
import com.zensatec.allpvp.session.SessionHistoryStore;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class ModeCombatStatsScreen extends class_437 {
    private static final int HEADER_COLOR = 0xFFFFFFFF;
    private static final int LABEL_COLOR = 0xFFE8A84A;
    private static final int DETAIL_COLOR = 0xFFE0E0E0;
    private static final int RATE_COLOR = 0xFF8BD5FF;

    private final class_437 parent;
    private final GameMode mode;
    /**
     * Starts empty so the render method has a snapshot to read even before reload has run.
     */
    private CombatStatsSnapshot totals = CombatStatsSnapshot.empty();
    /**
     * Counts only saved sessions with data for the mode; the live session is added to totals but
     * never counted here.
     */
    private int sessionCount;

    public ModeCombatStatsScreen(class_437 parent, GameMode mode) {
        super(class_2561.method_43470("Detailed Combat Stats"));
        this.parent = parent;
        // A null or untracked mode falls back to SWORD before any stats lookup uses it.
        this.mode = mode != null && mode.isTracked() ? mode : GameMode.SWORD;
    }

    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int y = field_22790 - 26;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Refresh"), button -> reload())
                .method_46434(centerX - 100, y, 97, 20)
                .method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(centerX + 3, y, 97, 20).method_46431());
        // Loads once during setup so the first frame shows data.
        reload();
    }

    private void reload() {
        List<SavedSessionEntry> sessions = SessionHistoryStore.loadAll();
        // Reset, together with a fresh aggregate, so each reload rebuilds the totals from scratch
        // instead of adding onto the previous ones.
        sessionCount = 0;
        CombatStatsSnapshot aggregate = CombatStatsSnapshot.empty();
        for (SavedSessionEntry session : sessions) {
            ModeStats stats = session.statsFor(mode);
            if (stats.hasData()) {
                sessionCount++;
                aggregate = aggregate.plus(stats.combatStats());
            }
        }
        // The live session's stats are added after the loop whether or not they hold data.
        aggregate = aggregate.plus(WinGenClient.getCurrentCombatStats(mode));
        this.totals = aggregate;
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
        context.method_27534(this.field_22793, class_2561.method_43470(mode.label() + " records"), centerX, y, LABEL_COLOR);

        y += 16;
        // The score is recomputed from totals on every frame rather than cached.
        String summary = String.format(Locale.US, "Sessions: %d   Combat Score: %d", sessionCount, overallScore(totals));
        context.method_27534(this.field_22793, class_2561.method_43470(summary), centerX, y, 0xFFDDDDDD);
        y += 12;
        context.method_27534(this.field_22793, class_2561.method_43470(String.format(Locale.US, "Hits %d/%d   Accuracy %.1f%%", totals.attackHits(), totals.attackAttempts(), totals.accuracy() * 100.0)), centerX, y, 0xFFBBBBBB);
        y += 16;

        y = renderCategoryLine(context, left, right, y, "Sprint Hit", String.valueOf(totals.sprintHits()), percent(totals.sprintRate()));
        y = renderCategoryLine(context, left, right, y, "Sweep Hit", String.valueOf(totals.sweepHits()), percent(totals.sweepRate()));
        y = renderCategoryLine(context, left, right, y, "Crit Hit", String.valueOf(totals.critHits()), percent(totals.critRate()));
        y = renderCategoryLine(context, left, right, y, "Shield Break", String.valueOf(totals.shieldBreaks()), percent(totals.shieldBreakRate()));
        y = renderCategoryLine(context, left, right, y, "Mace Smash", String.valueOf(totals.smashHits()), percent(totals.smashRate()));
        y = renderCategoryLine(context, left, right, y, "Accuracy", totals.attackHits() + "/" + totals.attackAttempts(), percent(totals.accuracy()));
        renderCategoryLine(context, left, right, y, "Combo", "Best " + totals.maxCombo(), String.format(Locale.US, "Avg %.2f", totals.averageCombo()));
    }

    /**
     * Draws one row: a translucent backdrop from y - 2 to y + 18, the label at the left, the value
     * centred between left and right, and the rate placed 8 pixels in from right using its
     * measured text width. Returning y + 22 stacks rows with a 2-pixel gap between backdrops.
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
     * Formats a 0..1 ratio with one decimal in the US locale, so 0.275 becomes "27.5%".
     */
    private static String percent(double rate) {
        return String.format(Locale.US, "%.1f%%", rate * 100.0);
    }

    /**
     * Averages seven category scores, each 0–100, so the result is also 0–100; for example scores
     * 100, 80, 60, 40, 20, 0 and 50 sum to 350, and 350 / 7 rounds to 50.
     */
    private static int overallScore(CombatStatsSnapshot stats) {
        int sum =
                scoreSprint(stats)
                        + scoreSweep(stats)
                        + scoreCrit(stats)
                        + scoreShieldBreak(stats)
                        + scoreSmash(stats)
                        + scoreAccuracy(stats)
                        + scoreCombo(stats);
        return Math.round(sum / 7.0f);
    }

    private static int scoreSprint(CombatStatsSnapshot stats) {
        // Tolerance equals the centre, so a sprint rate of 0 scores 0 and a rate of 0.135 scores
        // 50.
        return balancedRateScore(stats.sprintRate(), 0.27, 0.27);
    }

    private static int scoreSweep(CombatStatsSnapshot stats) {
        // A sweep rate of 0.175 is 0.075 from the centre, half the tolerance, giving 50.
        return balancedRateScore(stats.sweepRate(), 0.10, 0.15);
    }

    private static int scoreCrit(CombatStatsSnapshot stats) {
        return balancedRateScore(stats.critRate(), 0.35, 0.30);
    }

    private static int scoreShieldBreak(CombatStatsSnapshot stats) {
        // Full marks at a 6% shield-break rate or above; 3% gives 50.
        return targetRateScore(stats.shieldBreakRate(), 0.06);
    }

    private static int scoreSmash(CombatStatsSnapshot stats) {
        return targetRateScore(stats.smashRate(), 0.03);
    }

    private static int scoreAccuracy(CombatStatsSnapshot stats) {
        // Accuracy as a whole-number percentage, e.g. 0.634 gives 63.
        return clamp((int) Math.round(stats.accuracy() * 100.0));
    }

    /**
     * Blends average combo, reaching full credit at 4, at 70% with best combo, reaching full
     * credit at 10, at 30%; an average of 2 and a best of 5 give 50 * 0.7 + 50 * 0.3 = 50.
     */
    private static int scoreCombo(CombatStatsSnapshot stats) {
        double avgScore = Math.min(100.0, (stats.averageCombo() / 4.0) * 100.0);
        double maxScore = Math.min(100.0, (stats.maxCombo() / 10.0) * 100.0);
        return clamp((int) Math.round(avgScore * 0.7 + maxScore * 0.3));
    }

    /**
     * Peaks at 100 when ratio equals center and falls linearly to 0 once it is tolerance or
     * further away on either side; a crit rate of 0.20 against center 0.35 and tolerance 0.30
     * gives distance 0.15, normalized 0.5, score 50. A non-positive tolerance returns 0 before the
     * division.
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
     * Scores in proportion to the target and caps at 100 above it; a non-positive target returns 0
     * before dividing.
     */
    private static int targetRateScore(double ratio, double target) {
        if (target <= 0.0) {
            return 0;
        }
        return clamp((int) Math.round((ratio / target) * 100.0));
    }

    /**
     * Holds every category score within 0..100, which keeps the averaged overall score in the same
     * range.
     */
    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        return Math.min(value, 100);
    }
}
