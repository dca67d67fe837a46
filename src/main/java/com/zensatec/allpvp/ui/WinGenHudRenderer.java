/*
 * Draws the in-game stats row: the mode, win and loss counts and, while WinGenClient allows it,
 * the last match result. Each frame it reads state from WinGenClient, measures every piece of text
 * to size the box, asks HudLayout to place that box, then draws left to right with the same gaps
 * used in the measurement. Nothing is drawn when minecraft.field_1690.field_1842 is true, no
 * session is active, or the HUD toggle is off.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.config.TrackerConfig;
import com.zensatec.allpvp.model.GameMode;
import com.zensatec.allpvp.model.ResultType;

import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_332;

public final class WinGenHudRenderer {
	private static final int INNER_X = 3;
	private static final int INNER_Y = 2;
	private static final int TEXT_GAP = 8;
	private static final int MODE_LABEL_ICON_GAP = 3;
	private static final int ICON_GAP = 6;
	private static final int RESULT_GAP = 8;
	/**
	 * Icons are drawn at 0.78 scale; ICON_SIZE is the width the layout reserves for one.
	 */
	private static final float ICON_SCALE = 0.78F;
	private static final int ICON_SIZE = 12;

	private WinGenHudRenderer() {
	}

	public static void render(class_332 context) {
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1690.field_1842 || !WinGenClient.isSessionActive()) {
			return;
		}

		TrackerConfig config = WinGenClient.getConfig();
		if (!config.hudEnabled) {
			return;
		}

		GameMode mode = WinGenClient.getActiveGamemode();
		String winText = "W: " + WinGenClient.getHudWins();
		String lossText = "L: " + WinGenClient.getHudLosses();
		String modeUnknownText = "Mode: ?";

		// A null or UNKNOWN mode shows "Mode: ?" with no icon, so the section width is just that
		// text's width.
		boolean hasModeIcon = mode != null && mode != GameMode.UNKNOWN;
		String modeText = hasModeIcon ? mode.label() : modeUnknownText;
		int modeLabelWidth = minecraft.field_1772.method_1727(modeText);
		int modeSectionWidth = hasModeIcon
				? ICON_SIZE + MODE_LABEL_ICON_GAP + modeLabelWidth
				: minecraft.field_1772.method_1727(modeUnknownText);

		int winWidth = minecraft.field_1772.method_1727(winText);
		int lossWidth = minecraft.field_1772.method_1727(lossText);

		long nowMs = System.currentTimeMillis();
		boolean showResult = WinGenClient.shouldShowLastResult(nowMs);
		ResultType lastResult = WinGenClient.getLastResultType();
		GameMode lastResultMode = WinGenClient.getLastResultMode();
		// lastResultMode is dereferenced whenever a result is shown, so it must be non-null
		// whenever lastResult is.
		String resultText = showResult && lastResult != null
				? resultLabel(lastResult) + " " + lastResultMode.label()
				: "";
		// The width includes its leading gap, so with no result the box gains no trailing gap.
		int resultWidth = resultText.isEmpty() ? 0 : RESULT_GAP + minecraft.field_1772.method_1727(resultText);

		// For example a mode section of 12 + 3 + 30 = 45, win and loss widths of 20 and no result
		// give 3 + 45 + 6 + 20 + 8 + 20 + 0 + 3 = 105.
		int boxWidth = INNER_X + modeSectionWidth + ICON_GAP + winWidth + TEXT_GAP + lossWidth + resultWidth + INNER_X;
		// font line height plus vertical padding, at least icon height
		int boxHeight = Math.max(minecraft.field_1772.field_24737 + INNER_Y * 2, ICON_SIZE + 3);
		HudLayout.Placement placement = HudLayout.resolve(config, context.method_51421(), context.method_51443(), boxWidth, boxHeight);
		int x = placement.x() + INNER_X;
		int textY = placement.y() + INNER_Y;

		if (hasModeIcon) {
			// The icon sits one pixel above the text row, shifted by its per-mode offsets.
			renderModeIcon(context, mode, x + ModeIcons.xOffset(mode), textY - 1 + ModeIcons.yOffset(mode));
			x += ICON_SIZE + MODE_LABEL_ICON_GAP;
			context.method_51433(minecraft.field_1772, modeText, x, textY, 0xFF80C0FF, true);
			x += modeLabelWidth + ICON_GAP;
		} else {
			context.method_51433(minecraft.field_1772, modeUnknownText, x, textY, 0xFF80C0FF, true);
			x += modeSectionWidth + ICON_GAP;
		}

		context.method_51433(minecraft.field_1772, winText, x, textY, config.winColor, true);
		x += winWidth + TEXT_GAP;
		context.method_51433(minecraft.field_1772, lossText, x, textY, config.lossColor, true);

		if (!resultText.isEmpty()) {
			// This advance repeats the RESULT_GAP already counted in resultWidth.
			x += lossWidth + RESULT_GAP;
			context.method_51433(minecraft.field_1772, resultText, x, textY, resultColor(lastResult, config), true);
		}
	}

	private static String resultLabel(ResultType result) {
		return result == ResultType.WIN ? "WIN" : "LOSS";
	}

	private static int resultColor(ResultType result, TrackerConfig config) {
		return result == ResultType.WIN ? config.winColor : config.lossColor;
	}

	private static void renderModeIcon(class_332 context, GameMode mode, int x, int y) {
		class_1799 icon = ModeIcons.icon(mode);
		// Nothing is drawn when method_7960 is true for the icon.
		if (icon.method_7960()) {
			return;
		}

		// Scaling first and dividing the translation by the scale puts the icon's corner at (x, y)
		// in screen pixels; for x = 20 the translate is about 25.64, which the 0.78 scale brings
		// back to 20. Push and pop keep the transform from affecting later draws.
		context.method_51448().pushMatrix();
		context.method_51448().scale(ICON_SCALE, ICON_SCALE);
		context.method_51448().translate(x / ICON_SCALE, y / ICON_SCALE);
		context.method_51445(icon, 0, 0);
		context.method_51448().popMatrix();
	}
}
