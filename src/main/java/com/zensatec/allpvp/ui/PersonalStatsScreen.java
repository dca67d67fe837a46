/*
 * Shows saved play sessions for one selected game mode as a scrollable list, with a summary card
 * of totals above it and a large gold title. method_25426 builds the mode buttons, the action row
 * and the footer buttons, then calls reload, which pulls every session from SessionHistoryStore
 * and filters it into rows by the selected mode. Each frame, method_25394 draws the title, summary
 * and list and records the list bounds. The scroll and click handlers then read those bounds to
 * move scrollOffset or to open a per-session stats screen. Other buttons open the combat stats
 * screen, the reset confirmation or the parent screen.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.session.ModeStats;
import com.zensatec.allpvp.session.SavedSessionEntry;
import com.zensatec.allpvp.session.SessionHistoryStore;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_11909;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1844;
import net.minecraft.class_1847;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

// Row grid + layout for the Records screen. Dynamic container width.
public final class PersonalStatsScreen extends class_437 {
    /**
     * Height in pixels of one list row. It is used for drawing, for turning a click into a row
     * index and for working out how many rows are visible.
     */
    private static final int ROW_HEIGHT = 20;
    private static final int PANEL_BOTTOM_MARGIN = 12;
    private static final int MIN_PANEL_CONTENT_HEIGHT = 86;
    private static final int BUTTON_HEIGHT = 17;
    private static final int ACTION_BUTTON_HEIGHT = 18;
    private static final int BUTTON_GAP = 5;
    private static final int OUTER_MARGIN = 12;
    private static final int MIN_MODE_GRID_WIDTH = 260;
    private static final int MAX_MODE_GRID_WIDTH = 680;
    private static final int MIN_CONTAINER_WIDTH = 340;
    private static final int MAX_CONTAINER_WIDTH = 960;
    private static final int SCROLLBAR_WIDTH = 6;
    private static final float TITLE_SCALE = 1.66f;

    // Title and accent visual colors.
    private static final int TITLE_GOLD_MAIN = 0xFFE3A320;
    private static final int TITLE_GOLD_HIGHLIGHT = 0xFFFFD97C;
    private static final int TITLE_GOLD_SHADOW = 0xFF4E3300;
    private static final int GOLD = 0xFFF5C84C;
    private static final int LOSS_RED = 0xFFFF5B5B;
    private static final int STAT_BLUE = 0xFF7AD7FF;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int SUMMARY_OUTLINE_LIGHT = 0xFF9A9A9A;
    private static final int SUMMARY_OUTLINE_DARK = 0xFF2F2F2F;
    private static final int SUMMARY_BG_OUTER = 0xFF6D6D6D;
    private static final int SUMMARY_BG_INNER = 0xD8424242;
    private static final int SUMMARY_TEXT_PRIMARY = 0xFFEFEFEF;
    private static final int SUMMARY_TEXT_SECONDARY = 0xFF7AD7FF;

    /**
     * Formats each row's savedAtMillis as local wall-clock time in the machine's default zone. A
     * US locale keeps the digits and layout fixed.
     */
    private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US).withZone(ZoneId.systemDefault());

    /**
     * Screen restored by the Close button.
     */
    private final class_437 parent;
    /**
     * Mode buttons keyed by mode. refreshControlState and renderModeButtonIcons both walk this
     * map, so it must hold exactly the buttons currently on screen.
     */
    private final Map<GameMode, class_4185> modeButtons = new EnumMap<>(GameMode.class);
    // In-GUI only icon mapping for the mode tab buttons.
    private final Map<GameMode, class_1799> modeTabIcons = createModeTabIcons();
    /**
     * Every loaded session, filtered or not. It is only replaced by reload, so switching modes
     * refilters without reading the store again.
     */
    private final List<SavedSessionEntry> allSessions = new ArrayList<>();
    /**
     * Sessions from allSessions with at least one result in selectedMode, in store order. This is
     * what the list draws and what click indexes point into.
     */
    private final List<SavedSessionEntry> rows = new ArrayList<>();
    // Refresh control; its glyph is drawn manually pixel by pixel.
    private class_4185 refreshIconButton;

    /**
     * Mode whose records are listed. The constructor guarantees it is never null or UNKNOWN.
     */
    private GameMode selectedMode;
    /**
     * Index in rows of the first visible row. It is kept within 0..maxScroll by applyModeFilter,
     * the scroll handler and each render.
     */
    private int scrollOffset;
    /**
     * List bounds saved by the last renderRecordsPanel call. Until the first render they are all
     * 0, which makes maxScroll assume a single visible row.
     */
    private int lastListLeft;
    private int lastListTop;
    private int lastListRight;
    private int lastListBottom;

    public PersonalStatsScreen(class_437 parent, GameMode initialMode) {
        super(class_2561.method_43470("Saved Records"));
        this.parent = parent;
        // A null or UNKNOWN starting mode falls back to SWORD, so selectedMode always names a real
        // mode with an icon and a label.
        this.selectedMode = initialMode == null || initialMode == GameMode.UNKNOWN ? GameMode.SWORD : initialMode;
    }

    @Override
    protected void method_25426() {
        Layout layout = layout();
        int y = layout.top();
        GameMode[] modes = GameMode.TRACKED_MODES;
        // Cleared first so a repeated call of this method does not keep entries for buttons from
        // an earlier layout.
        this.modeButtons.clear();
        for (int i = 0; i < modes.length; i++) {
            GameMode mode = modes[i];
            // Buttons fill a four-column grid row by row. For example, index 5 lands in row 1,
            // column 1.
            int row = i / 4;
            int col = i % 4;
            int x = layout.modeGridLeft() + col * (layout.modeButtonWidth() + BUTTON_GAP);
            int buttonY = y + row * (BUTTON_HEIGHT + BUTTON_GAP);
            // The click handler resets scroll to the top before refiltering, because an old offset
            // means nothing in another mode's list.
            class_4185 button = method_37063(class_4185.method_46430(class_2561.method_43470(modeButtonLabel(mode)), clicked -> {
                this.selectedMode = mode;
                this.scrollOffset = 0;
                this.applyModeFilter();
                this.refreshControlState();
            }).method_46434(x, buttonY, layout.modeButtonWidth(), BUTTON_HEIGHT).method_46431());
            this.modeButtons.put(mode, button);
        }
        // The action row sits below room for two rows of mode buttons, matching the controlsY used
        // in layout(). Example: top 42 gives 42 + 34 + 10 = 86.
        int controlsY = y + BUTTON_HEIGHT * 2 + BUTTON_GAP * 2;
        int refreshWidth = ACTION_BUTTON_HEIGHT;
        // Left edge of the fourth grid column. The refresh button is right-aligned inside that
        // column. With grid left 92 and button width 70: 92 + 3*75 = 317, so refreshX = 317 + 70 -
        // 18 = 369.
        int vanillaX = layout.modeGridLeft() + 3 * (layout.modeButtonWidth() + BUTTON_GAP);
        int refreshX = vanillaX + layout.modeButtonWidth() - refreshWidth;
        // Empty label, because renderRefreshIcon paints the glyph over the button each frame.
        // Clicking re-reads the store.
        this.refreshIconButton = method_37063(class_4185.method_46430(class_2561.method_43473(), clicked -> this.reload())
                .method_46434(refreshX, controlsY, refreshWidth, ACTION_BUTTON_HEIGHT)
                .method_46431());

        int combatX = layout.modeGridLeft();
        // The combat button spans from the grid's left edge to just before the refresh button, but
        // is never narrower than 120. Example: 369 - 5 - 92 = 272.
        int combatWidth = Math.max(120, refreshX - BUTTON_GAP - combatX);
        method_37063(class_4185.method_46430(class_2561.method_43470("Detailed Combat Stats"), clicked -> {
            if (this.field_22787 != null) {
                // Reads selectedMode when clicked, not when the button is built, so the combat
                // screen opens on the mode shown at that moment.
                this.field_22787.method_1507(new ModeCombatStatsScreen(this, this.selectedMode));
            }
        }).method_46434(combatX, controlsY, combatWidth, ACTION_BUTTON_HEIGHT).method_46431());

        // Footer buttons sit 27 pixels above the bottom. Reset is aligned to the container's left
        // edge and Close to its right, both 98 wide.
        int footerY = this.field_22790 - 27;
        method_37063(class_4185.method_46430(class_2561.method_43470("Reset Stats"), clicked -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(new StatsClearConfirmScreen(this));
            }
        }).method_46434(layout.left(), footerY, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Close"), clicked -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(this.parent);
            }
        }).method_46434(layout.right() - 98, footerY, 98, 20).method_46431());
        // Loads data after the buttons exist, then runs refreshControlState so the selected mode's
        // button starts out disabled.
        this.reload();
        this.refreshControlState();
    }

    private void reload() {
        this.allSessions.clear();
        // Replaces the whole snapshot with what the store returns now. Stale entries such as
        // cleared records are dropped before refiltering.
        this.allSessions.addAll(SessionHistoryStore.loadAll());
        this.applyModeFilter();
    }

    /**
     * Package-visible entry to the same reload, so other classes in this package can make the
     * screen re-read the store.
     */
    void reloadFromStore() {
        this.reload();
    }

    private void applyModeFilter() {
        this.rows.clear();
        for (SavedSessionEntry session : this.allSessions) {
            // Keeps only sessions with a nonzero total for the mode. Sessions without that mode's
            // games never appear as empty rows.
            if (session.statsFor(this.selectedMode).total() > 0) {
                this.rows.add(session);
            }
        }
        // Clamps the offset after the row count changes. Before the first render, maxScroll sees
        // zero-height bounds and allows up to size - 1; the render pass clamps again with real
        // bounds.
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll(this.rows)));
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Wheel events outside the list rectangle from the last frame go to the default handling.
        if (mouseX < this.lastListLeft || mouseX > this.lastListRight || mouseY < this.lastListTop || mouseY > this.lastListBottom) {
            return super.method_25401(mouseX, mouseY, scrollX, scrollY);
        }
        // Positive scrollY (wheel up) moves one row toward the top and negative moves one row
        // down, clamped to 0..maxScroll. A zero delta is not consumed.
        if (scrollY > 0.0) {
            this.scrollOffset = Math.max(0, this.scrollOffset - 1);
            return true;
        }
        if (scrollY < 0.0) {
            this.scrollOffset = Math.min(this.maxScroll(this.rows), this.scrollOffset + 1);
            return true;
        }
        return super.method_25401(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        double mouseX = event.comp_4798();
        double mouseY = event.comp_4799();
        // Only button 0 over the whole rows drawn in the list opens a session. Other buttons and
        // clicks elsewhere, the strip under the last whole row too, fall through to super so the
        // widget buttons still receive them.
        if (event.method_74245() == 0
                && mouseX >= this.lastListLeft && mouseX <= this.lastListRight
                && mouseY >= this.lastListTop && mouseY < this.lastListTop + (this.lastListBottom - this.lastListTop) / ROW_HEIGHT * ROW_HEIGHT) {
            // Converts the pointer to a row index. With listTop 166, the click area ends at 166 +
            // 66/20*20 = 226, and mouseY 200 gives (200 - 166) / 20 = 1, so the row at
            // scrollOffset + 1.
            int index = this.scrollOffset + (int) ((mouseY - this.lastListTop) / ROW_HEIGHT);
            // The bounds check drops clicks on the empty space below the last row when fewer rows
            // exist than fit.
            if (index >= 0 && index < this.rows.size() && this.field_22787 != null) {
                this.field_22787.method_1507(new SessionCombatStatsScreen(this, this.rows.get(index), this.selectedMode));
                return true;
            }
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // Re-applied every frame before drawing so the button enabled flags always match
        // selectedMode.
        this.refreshControlState();
        // Icons and the refresh glyph are drawn after super so they appear on top of the buttons
        // drawn there.
        this.renderModeButtonIcons(context);
        this.renderRefreshIcon(context);
        Layout layout = this.layout();
        this.renderLargeTitle(context, "Records", 14);
        context.method_27534(this.field_22793, class_2561.method_43470(this.selectedMode.label()), this.field_22789 / 2, 38, 0xFFDDEBFF);
        this.renderRecordsPanel(context, layout);
        this.renderFooter(context);
    }

    private void renderLargeTitle(class_332 context, String text, int y) {
        // Gold title with a dark outline drawn from offset copies.
        String display = toSpacedUpper(text);
        int rawWidth = this.field_22793.method_1727(display);
        int scaledWidth = Math.round(rawWidth * TITLE_SCALE);
        int x = (this.field_22789 - scaledWidth) / 2;
        context.method_51448().pushMatrix();
        // Translate comes before scale, so x and y are screen pixels while the offsets below are
        // in unscaled glyph units, each about 1.66 screen pixels.
        context.method_51448().translate(x, y);
        context.method_51448().scale(TITLE_SCALE, TITLE_SCALE);
        // Twelve shadow copies at distances 1 and 2 in the four directions, plus four diagonals at
        // distance 1, form the dark outline around the glyphs.
        context.method_51433(this.field_22793, display, -2, 0, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 2, 0, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 0, -2, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 0, 2, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, -1, 0, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 1, 0, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 0, -1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 0, 1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, -1, -1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 1, -1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, -1, 1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 1, 1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, display, 0, 0, TITLE_GOLD_MAIN, false);
        // The highlight is drawn one unit above the main colour. It covers most of it and leaves
        // the main gold showing along the lower edge of each stroke.
        context.method_51433(this.field_22793, display, 0, -1, TITLE_GOLD_HIGHLIGHT, false);
        context.method_51448().popMatrix();
    }

    private static String toSpacedUpper(String text) {
        // Null or blank input yields an empty string. Other input is trimmed and upper-cased in
        // Locale.ROOT so the result does not depend on the user's locale.
        if (text == null || text.isBlank()) {
            return "";
        }
        String upper = text.trim().toUpperCase(Locale.ROOT);
        StringBuilder out = new StringBuilder(upper.length() * 3);
        for (int i = 0; i < upper.length(); i++) {
            if (i > 0) {
                out.append(' ');
            }
            out.append(upper.charAt(i));
        }
        return out.toString();
    }

    private static String modeButtonLabel(GameMode mode) {
        return switch (mode) {
            // The three leading spaces leave room on the left of the button for the icon drawn by
            // renderModeButtonIcons. Modes not listed here use their plain label.
            case SWORD -> "   Sword";
            case AXE -> "   Axe";
            case UHC -> "   UHC";
            case POT -> "   Pot";
            case NETH_OP -> "   Neth OP";
            case SMP -> "   SMP";
            case MACE -> "   Mace";
            case VANILLA -> "   Vanilla";
            default -> mode.label();
        };
    }

    private static Map<GameMode, class_1799> createModeTabIcons() {
        // Icon stacks for the eight modes named here. A mode missing from the map simply gets no
        // icon on its button.
        EnumMap<GameMode, class_1799> map = new EnumMap<>(GameMode.class);
        map.put(GameMode.SWORD, new class_1799(class_1802.field_8802));
        map.put(GameMode.AXE, new class_1799(class_1802.field_8556));
        map.put(GameMode.UHC, new class_1799(class_1802.field_8463));
        map.put(GameMode.POT, class_1844.method_57400(class_1802.field_8436, class_1847.field_8963));
        map.put(GameMode.NETH_OP, new class_1799(class_1802.field_22027));
        map.put(GameMode.SMP, new class_1799(class_1802.field_8255));
        map.put(GameMode.MACE, new class_1799(class_1802.field_49814));
        map.put(GameMode.VANILLA, new class_1799(class_1802.field_8301));
        return map;
    }

    private void renderModeButtonIcons(class_332 context) {
        for (Map.Entry<GameMode, class_4185> entry : this.modeButtons.entrySet()) {
            class_4185 button = entry.getValue();
            class_1799 icon = this.modeTabIcons.get(entry.getKey());
            // Skips modes without a button or without a non-empty icon stack.
            if (button == null || icon == null || icon.method_7960()) {
                continue;
            }
            context.method_51448().pushMatrix();
            float scale = 0.78f;
            // The icon is scaled to 0.78 of its normal size. The target position is divided by the
            // scale so that, after scaling, it lands at the button's x + 4, y + 1. Example: x 92
            // becomes a translate of about 123.08, which is 96 on screen.
            context.method_51448().scale(scale, scale);
            float scaledX = (button.method_46426() + 4) / scale;
            float scaledY = (button.method_46427() + 1) / scale;
            context.method_51448().translate(scaledX, scaledY);
            // Keep it clean: very small render footprint, no text/decorations.
            context.method_51445(icon, 0, 0);
            context.method_51448().popMatrix();
        }
    }

    private void renderRefreshIcon(class_332 context) {
        if (this.refreshIconButton == null || !this.refreshIconButton.field_22764) {
            return;
        }
        int boxX = this.refreshIconButton.method_46426();
        int boxY = this.refreshIconButton.method_46427();
        int boxW = this.refreshIconButton.method_25368();
        int boxH = this.refreshIconButton.method_25364();
        // Brighter glyph while the button is active.
        int color = this.refreshIconButton.field_22763 ? 0xFFF2F2F2 : SUMMARY_OUTLINE_LIGHT;
        drawRefreshGlyph(context, boxX, boxY, boxW, boxH, color);
    }

    private void drawRefreshGlyph(class_332 context, int boxX, int boxY, int boxW, int boxH, int color) {
        // The centre uses floating division so an even box puts the centre on a pixel boundary.
        // For an 18-pixel box, outerR is max(4, 9 - 4) = 5 and innerR is 4.
        double cx = boxX + boxW / 2.0;
        double cy = boxY + boxH / 2.0;
        int outerR = Math.max(4, Math.min(boxW, boxH) / 2 - 4);
        int innerR = outerR - 1;

        // Ring (mostly closed, leaving a right-top gap for arrowhead).
        drawArcRing(context, cx, cy, innerR, outerR, 25, 340, color, boxX, boxY, boxW, boxH);

        // Arrowhead placed at the ring gap.
        double tipRad = Math.toRadians(25.0);
        int tipX = (int) Math.round(cx + Math.cos(tipRad) * (outerR + 1));
        int tipY = (int) Math.round(cy + Math.sin(tipRad) * (outerR + 1));
        int w1x = (int) Math.round(cx + Math.cos(Math.toRadians(5.0)) * (innerR - 1));
        int w1y = (int) Math.round(cy + Math.sin(Math.toRadians(5.0)) * (innerR - 1));
        int w2x = (int) Math.round(cx + Math.cos(Math.toRadians(45.0)) * (innerR - 1));
        int w2y = (int) Math.round(cy + Math.sin(Math.toRadians(45.0)) * (innerR - 1));
        fillTriangle(context, tipX, tipY, w1x, w1y, w2x, w2y, color, boxX, boxY, boxW, boxH);
    }

    private void drawArcRing(class_332 context, double centerX, double centerY, int innerRadius, int outerRadius,
                             int startDeg, int endDeg, int color, int boxX, int boxY, int boxW, int boxH) {
        // Steps one degree at a time and fills every radius between inner and outer. The range is
        // inclusive, so the 25-to-340 arc covers 316 steps and leaves a gap of about 45 degrees.
        for (int degree = startDeg; degree <= endDeg; degree++) {
            double radians = Math.toRadians(degree);
            double cos = Math.cos(radians);
            double sin = Math.sin(radians);
            for (int radius = innerRadius; radius <= outerRadius; radius++) {
                int px = (int) Math.round(centerX + cos * radius);
                int py = (int) Math.round(centerY + sin * radius);
                plotPixel(context, px, py, color, boxX, boxY, boxW, boxH);
            }
        }
    }

    private void fillTriangle(class_332 context, int x1, int y1, int x2, int y2, int x3, int y3, int color,
                              int boxX, int boxY, int boxW, int boxH) {
        // Bounding box of the three points. Only pixels whose centre (x + 0.5, y + 0.5) passes
        // pointInTriangle are plotted.
        int minX = Math.min(x1, Math.min(x2, x3));
        int maxX = Math.max(x1, Math.max(x2, x3));
        int minY = Math.min(y1, Math.min(y2, y3));
        int maxY = Math.max(y1, Math.max(y2, y3));
        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                if (pointInTriangle(x + 0.5, y + 0.5, x1, y1, x2, y2, x3, y3)) {
                    plotPixel(context, x, y, color, boxX, boxY, boxW, boxH);
                }
            }
        }
    }

    private boolean pointInTriangle(double px, double py, double x1, double y1, double x2, double y2, double x3, double y3) {
        // Each value is the signed side of the point against one edge. The point counts as inside
        // when no two signs are opposite, so points exactly on an edge are inside.
        double d1 = sign(px, py, x1, y1, x2, y2);
        double d2 = sign(px, py, x2, y2, x3, y3);
        double d3 = sign(px, py, x3, y3, x1, y1);
        boolean hasNeg = (d1 < 0) || (d2 < 0) || (d3 < 0);
        boolean hasPos = (d1 > 0) || (d2 > 0) || (d3 > 0);
        return !(hasNeg && hasPos);
    }

    private double sign(double px, double py, double x1, double y1, double x2, double y2) {
        return (px - x2) * (y1 - y2) - (x1 - x2) * (py - y2);
    }

    private void plotPixel(class_332 context, int px, int py, int color, int boxX, int boxY, int boxW, int boxH) {
        // Clips the glyph to the button's interior, one pixel in from each edge, so stray arc or
        // triangle pixels never cover the button border.
        if (px < boxX + 1 || py < boxY + 1 || px >= boxX + boxW - 1 || py >= boxY + boxH - 1) {
            return;
        }
        context.method_25294(px, py, px + 1, py + 1, color);
    }

    private void refreshControlState() {
        for (Map.Entry<GameMode, class_4185> entry : this.modeButtons.entrySet()) {
            // Disables the button for the mode already shown and enables all others, so the
            // current tab cannot be clicked again.
            entry.getValue().field_22763 = entry.getKey() != this.selectedMode;
        }
        if (this.refreshIconButton != null) {
            this.refreshIconButton.field_22763 = true;
        }
    }

    private void renderRecordsPanel(class_332 context, Layout layout) {
        int panelLeft = layout.left();
        int panelRight = layout.right();
        int panelTop = layout.panelTop();
        int panelBottom = layout.panelBottom();
        int listLeft = panelLeft;
        // The list stops short of the right edge, leaving SCROLLBAR_WIDTH plus a 2-pixel gap for
        // the scrollbar drawn at listRight + 3.
        int listRight = panelRight - SCROLLBAR_WIDTH - 2;
        // Fixed vertical stack. With panelTop 112: summary 118 to 146, header text at 151, divider
        // at 162, list starting at 166.
        int summaryTop = panelTop + 6;
        int summaryBottom = summaryTop + 28;
        int headerY = summaryBottom + 5;
        int dividerY = headerY + 11;
        int listTop = dividerY + 4;
        // The list is always at least one row tall even when the panel is squeezed. Example:
        // panelBottom 234 gives listBottom 232, height 66, so 3 visible rows.
        int listBottom = Math.max(listTop + ROW_HEIGHT, panelBottom - 2);
        int availableHeight = Math.max(ROW_HEIGHT, listBottom - listTop);
        int visibleRows = Math.max(1, availableHeight / ROW_HEIGHT);
        // Saved for the scroll and click handlers and for maxScroll, which all run between frames
        // using these values.
        this.lastListLeft = listLeft;
        this.lastListRight = listRight;
        this.lastListTop = listTop;
        this.lastListBottom = listBottom;

        // Totals are computed before the list is drawn, so the card reflects all filtered rows,
        // not just the visible ones.
        ModeStats totals = this.aggregateRows();
        this.renderSummaryCard(context, panelLeft, panelRight, summaryTop, summaryBottom, totals);

        // Re-clamped with this frame's bounds. It fixes offsets allowed by an earlier clamp made
        // before the bounds were known or at a different size.
        this.scrollOffset = Math.max(0, Math.min(this.scrollOffset, this.maxScroll(this.rows)));
        int textX = listLeft + 8;
        int scoreX = listRight - 78;
        // The header uses the title's three-layer effect: a shadow offset by (1, 1), the main
        // gold, then the highlight one pixel up.
        context.method_51433(this.field_22793, "Saved Score", textX + 1, headerY + 1, TITLE_GOLD_SHADOW, false);
        context.method_51433(this.field_22793, "Saved Score", textX, headerY, TITLE_GOLD_MAIN, false);
        context.method_51433(this.field_22793, "Saved Score", textX, headerY - 1, TITLE_GOLD_HIGHLIGHT, false);
        context.method_25294(listLeft, dividerY, listRight, dividerY + 1, 0x35FFFFFF);

        if (this.rows.isEmpty()) {
            // An empty list shows a placeholder naming the mode and a full, inert scrollbar; no
            // rows are drawn.
            context.method_27534(this.field_22793, class_2561.method_43470("No saved " + this.selectedMode.label() + " scores yet."), (panelLeft + panelRight) / 2, listTop + 10, 0xFFC4C4C4);
            this.renderScrollbar(context, listRight + 3, listTop, listBottom, 0, 1, 0);
            return;
        }

        // Draws at most the visible rows and never past the end of rows. With 10 rows, 3 visible
        // and offset 8, only 2 rows are drawn.
        int toRender = Math.min(visibleRows, this.rows.size() - this.scrollOffset);
        for (int i = 0; i < toRender; i++) {
            SavedSessionEntry entry = this.rows.get(i + this.scrollOffset);
            ModeStats stats = entry.statsFor(this.selectedMode);
            int rowY = listTop + i * ROW_HEIGHT;
            // Guard so a partial row is never drawn past the list bottom.
            if (rowY + ROW_HEIGHT > listBottom) {
                break;
            }
            context.method_25294(listLeft, rowY + ROW_HEIGHT - 1, listRight, rowY + ROW_HEIGHT, 0x2AFFFFFF);

            // The title may use the space up to 10 pixels before the score column, but never less
            // than 42 pixels.
            String title = this.truncateByPixel(entry.title(), Math.max(42, scoreX - textX - 10));
            String date = DATE_FORMAT.format(Instant.ofEpochMilli(entry.savedAtMillis()));
            context.method_51433(this.field_22793, title, textX, rowY + 2, WHITE, false);
            context.method_51433(this.field_22793, date, textX, rowY + 11, 0xFFBDBDBD, false);

            this.drawWinLossScore(context, scoreX, rowY + 6, stats.wins, stats.losses);
        }
        this.renderScrollbar(context, listRight + 3, listTop, listBottom, this.rows.size(), visibleRows, this.scrollOffset);
    }

    private void renderSummaryCard(class_332 context, int left, int right, int top, int bottom, ModeStats totals) {
        // Grey outer fill with a translucent inner fill. Light top and left edges and dark bottom
        // and right edges give a raised look.
        context.method_25294(left, top, right, bottom, SUMMARY_BG_OUTER);
        context.method_25294(left + 1, top + 1, right - 1, bottom - 1, SUMMARY_BG_INNER);
        context.method_25294(left, top, right, top + 1, SUMMARY_OUTLINE_LIGHT);
        context.method_25294(left, top, left + 1, bottom, SUMMARY_OUTLINE_LIGHT);
        context.method_25294(left, bottom - 1, right, bottom, SUMMARY_OUTLINE_DARK);
        context.method_25294(right - 1, top, right, bottom, SUMMARY_OUTLINE_DARK);
        int textY = top + (bottom - top - this.field_22793.field_24737) / 2;
        int iconX = left + 9;
        // The 16-pixel icon is centred in the card: with height 28, it sits at top + 6. An empty
        // stack is drawn if the mode has no icon.
        context.method_51445(this.modeTabIcons.getOrDefault(this.selectedMode, class_1799.field_8037), iconX, top + (bottom - top - 16) / 2);
        String label = this.selectedMode.label() + " Records";
        context.method_51433(this.field_22793, label, iconX + 22, textY, SUMMARY_TEXT_SECONDARY, true);
        // Earliest x the totals line may start: 18 pixels past the end of the label.
        int minStatsX = iconX + 22 + this.field_22793.method_1727(label) + 18;
        this.drawModeTotalsLine(context, minStatsX, right, textY, totals);
    }

    private void drawModeTotalsLine(class_332 context, int minX, int right, int y, ModeStats totals) {
        String winsLabel = "Wins: " + totals.wins;
        String lossesLabel = "Losses: " + totals.losses;
        String kdLabel = "KD: " + formatRatio(totals.wins, totals.losses);
        String wrLabel = "WR: " + formatWinRate(totals.wins, totals.losses);
        int gap = 12;
        int totalWidth = this.field_22793.method_1727(winsLabel) + gap
                + this.field_22793.method_1727(lossesLabel) + gap
                + this.field_22793.method_1727(kdLabel) + gap
                + this.field_22793.method_1727(wrLabel);
        // Right-aligns the four stats 12 pixels in from the card's right edge. If that would
        // collide with the label, the line starts at minX instead.
        int x = Math.max(minX, right - totalWidth - 12);
        x = this.drawStatSegment(context, winsLabel, x, y, GOLD);
        x += gap;
        x = this.drawStatSegment(context, lossesLabel, x, y, LOSS_RED);
        x += gap;
        x = this.drawStatSegment(context, kdLabel, x, y, WHITE);
        x += gap;
        this.drawStatSegment(context, wrLabel, x, y, STAT_BLUE);
    }

    private int drawStatSegment(class_332 context, String text, int x, int y, int color) {
        context.method_51433(this.field_22793, text, x, y, color, true);
        // Returns the x just after the drawn text so the caller can chain segments with a fixed
        // gap.
        return x + this.field_22793.method_1727(text);
    }

    private void drawWinLossScore(class_332 context, int x, int y, int wins, int losses) {
        String winText = "W " + wins;
        String lossText = "L " + losses;
        context.method_51433(this.field_22793, winText, x, y, GOLD, false);
        // The loss figure starts 13 pixels after the end of the win text. Both share the row's
        // baseline y.
        x += this.field_22793.method_1727(winText) + 13;
        context.method_51433(this.field_22793, lossText, x, y, LOSS_RED, false);
    }

    private static String formatRatio(int wins, int losses) {
        // With no losses, the ratio is the win count itself ("5.00"), or "0.00" when there are no
        // wins either. Example: 7 wins, 2 losses gives "3.50".
        return losses <= 0 ? (wins <= 0 ? "0.00" : String.format(Locale.US, "%.2f", (double) wins)) : String.format(Locale.US, "%.2f", (double) wins / losses);
    }

    private static String formatWinRate(int wins, int losses) {
        int total = wins + losses;
        // Share of wins among decided games, to one decimal place. Example: 7 wins, 3 losses gives
        // "70.0%". With no games it shows "0.0%" instead of dividing by zero.
        return total <= 0 ? "0.0%" : String.format(Locale.US, "%.1f%%", wins * 100.0 / total);
    }

    private ModeStats aggregateRows() {
        ModeStats totals = new ModeStats();
        for (SavedSessionEntry entry : this.rows) {
            totals.add(entry.statsFor(this.selectedMode));
        }
        // Adds the live session's stats for the mode, so the card can show games that are not yet
        // saved as a row.
        totals.add(WinGenClient.getCurrentSessionStats(this.selectedMode));
        return totals;
    }

    private void renderScrollbar(class_332 context, int trackX, int top, int bottom, int totalRows, int visibleRows, int offset) {
        context.method_25294(trackX, top, trackX + SCROLLBAR_WIDTH, bottom, 0x20000000);
        // When everything fits, the whole track gets a lighter tint and no thumb is drawn.
        if (totalRows <= visibleRows || totalRows <= 0) {
            context.method_25294(trackX, top, trackX + SCROLLBAR_WIDTH, bottom, 0x50AAAAAA);
            return;
        }
        int trackHeight = bottom - top;
        // Thumb height is proportional to the visible fraction, with a minimum of 18. Example: 3
        // of 10 rows on a 66-pixel track gives max(18, 19) = 19.
        int thumbHeight = Math.max(18, (int) ((double) visibleRows / totalRows * trackHeight));
        int maxOffset = Math.max(1, totalRows - visibleRows);
        int scrollRange = Math.max(1, trackHeight - thumbHeight);
        // The offset maps linearly onto the free track. Continuing the example: maxOffset 7 and
        // range 47, so offset 7 puts the thumb at top + 47, flush with the bottom.
        int thumbTop = top + (int) ((double) offset / maxOffset * scrollRange);
        context.method_25294(trackX, thumbTop, trackX + SCROLLBAR_WIDTH, thumbTop + thumbHeight, 0x88CFCFCF);
    }

    private void renderFooter(class_332 context) {
        context.method_27534(this.field_22793, class_2561.method_43470("Rows are saved locally when you leave the server. Click a row for combat details."), this.field_22789 / 2, this.field_22790 - 12, 0xFFA7D7FF);
    }

    private int maxScroll(List<SavedSessionEntry> rowList) {
        // Uses the same visible-row formula as renderRecordsPanel, but with the last recorded
        // bounds.
        int availableHeight = Math.max(ROW_HEIGHT, this.lastListBottom - this.lastListTop);
        int visibleRows = Math.max(1, availableHeight / ROW_HEIGHT);
        return Math.max(0, rowList.size() - visibleRows);
    }

    private Layout layout() {
        int availableWidth = Math.max(260, this.field_22789 - OUTER_MARGIN * 2);
        // Because min(340, available) never exceeds available, this reduces to the smaller of
        // available and 960. Example: width 480 gives available 456 and container 456 at left 12.
        int containerWidth = Math.min(MAX_CONTAINER_WIDTH, Math.max(Math.min(MIN_CONTAINER_WIDTH, availableWidth), availableWidth));
        int left = (this.field_22789 - containerWidth) / 2;
        int top = 42;
        // The grid is 160 pixels narrower than the container, clamped to 260..680, and centred.
        // Example: 296 wide at 92, with buttons (296 - 15) / 4 = 70 wide.
        int modeGridWidth = Math.min(MAX_MODE_GRID_WIDTH, Math.max(MIN_MODE_GRID_WIDTH, containerWidth - 160));
        int modeGridLeft = left + (containerWidth - modeGridWidth) / 2;
        int modeButtonWidth = (modeGridWidth - BUTTON_GAP * 3) / 4;
        int controlsY = top + BUTTON_HEIGHT * 2 + BUTTON_GAP * 2;
        int panelTop = controlsY + ACTION_BUTTON_HEIGHT + 8;
        // The panel runs to 36 pixels above the screen bottom but keeps at least 86 pixels of
        // height. Example: screen height 270 gives max(198, 234) = 234.
        int panelBottom = Math.max(panelTop + MIN_PANEL_CONTENT_HEIGHT, this.field_22790 - PANEL_BOTTOM_MARGIN - OUTER_MARGIN * 2);
        return new Layout(left, left + containerWidth, containerWidth, top, modeGridLeft, modeGridWidth, modeButtonWidth, panelTop, panelBottom);
    }

    private String truncateByPixel(String value, int maxPixels) {
        if (value == null || value.isBlank()) {
            // A missing or blank session title shows as "Score".
            return "Score";
        }
        if (this.field_22793.method_1727(value) <= maxPixels) {
            return value;
        }
        String ellipsis = "...";
        int ellipsisWidth = this.field_22793.method_1727(ellipsis);
        String trimmed = value;
        // Drops one trailing character at a time until the text plus "..." fits. If nothing fits,
        // only "..." is returned.
        while (!trimmed.isEmpty() && this.field_22793.method_1727(trimmed) + ellipsisWidth > maxPixels) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed.isEmpty() ? ellipsis : trimmed + ellipsis;
    }

    /**
     * Immutable snapshot of the layout computed by layout(). It is rebuilt on each call, so it
     * follows the current screen size.
     */
    private record Layout(int left, int right, int containerWidth, int top, int modeGridLeft, int modeGridWidth, int modeButtonWidth, int panelTop, int panelBottom) {
    }
}
