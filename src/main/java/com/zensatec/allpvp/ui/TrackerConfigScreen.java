/*
 * Edits a copy of the tracker configuration through a column of widgets and writes it back only
 * when both color fields parse. The constructor copies the live config into working, so toggles,
 * preset cycling and position nudges change only that copy until saveAndClose hands it to
 * WinGenClient.saveConfig, while Cancel returns to the parent and drops it. Each callback that
 * changes a labelled value calls refreshDynamicLabels so the labels follow the state. Every draw
 * also paints a sample HUD box placed by HudLayout from the same working values, so position and
 * color edits show at once.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.config.TrackerConfig;
import com.zensatec.allpvp.model.GameMode;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class TrackerConfigScreen extends class_437 {
	/**
	 * Pixels added or removed per nudge click; adjustX and adjustY clamp the result at 0, so from
	 * 2 a minus click gives 0, not -2.
	 */
	private static final int POSITION_STEP = 4;
	private final class_437 parent;
	private final TrackerConfig working;
	private class_4185 hudButton;
	private class_4185 autoGgButton;
	private class_4185 debugButton;
	private class_4185 presetButton;
	private class_4185 xMinusButton;
	private class_4185 xPlusButton;
	private class_4185 yMinusButton;
	private class_4185 yPlusButton;
	private class_342 winColorField;
	private class_342 lossColorField;
	/**
	 * Empty means no error, and the draw method shows it in red only when non-empty; it is set by
	 * saveAndClose on a bad color and cleared only by Reset Defaults.
	 */
	private String errorMessage = "";

	public TrackerConfigScreen(class_437 parent) {
		super(class_2561.method_43470("pvp clubstats"));
		this.parent = parent;
		// Editing a copy keeps abandoned changes out of the live config; in this screen
		// saveAndClose is the only path that writes back.
		this.working = WinGenClient.getConfig().copy();
	}

	@Override
	protected void method_25426() {
		// Widgets stack downward from y = 22 in a 200-pixel column centred on the screen; each y
		// step is the widget height plus a 2 to 4 pixel gap.
		int centerX = this.field_22789 / 2;
		int y = 22;

		// Toggle widgets start with empty text because refreshDynamicLabels at the end of this
		// method writes their labels; that call must stay after every labelled widget is assigned,
		// or it would dereference a null field.
		this.hudButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					this.working.hudEnabled = !this.working.hudEnabled;
					this.refreshDynamicLabels();
				})
				.method_46434(centerX - 100, y, 200, 20)
				.method_46431());
		y += 22;

		this.autoGgButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					this.working.autoGg = !this.working.autoGg;
					this.refreshDynamicLabels();
				})
				.method_46434(centerX - 100, y, 200, 20)
				.method_46431());
		y += 22;

		this.debugButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					this.working.detectionDebugEnabled = !this.working.detectionDebugEnabled;
					this.refreshDynamicLabels();
				})
				.method_46434(centerX - 100, y, 200, 20)
				.method_46431());
		y += 22;

		this.presetButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> {
					// After cycling, the nudge row edits absolute position under CUSTOM and insets
					// otherwise, so the label refresh also switches those four labels.
					this.working.hudPreset = this.working.hudPreset.next();
					this.refreshDynamicLabels();
				})
				.method_46434(centerX - 100, y, 200, 20)
				.method_46431());
		y += 22;

		// Four 48-wide buttons share one row at offsets -100, -50, +2 and +52 from centre,
		// spanning the same 200 pixels as the column (52 + 48 = 100); nudges change no label, so
		// they skip refreshDynamicLabels.
		this.xMinusButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> this.adjustX(-POSITION_STEP))
				.method_46434(centerX - 100, y, 48, 20)
				.method_46431());
		this.xPlusButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> this.adjustX(POSITION_STEP))
				.method_46434(centerX - 50, y, 48, 20)
				.method_46431());
		this.yMinusButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> this.adjustY(-POSITION_STEP))
				.method_46434(centerX + 2, y, 48, 20)
				.method_46431());
		this.yPlusButton = this.method_37063(class_4185
				.method_46430(class_2561.method_43473(), button -> this.adjustY(POSITION_STEP))
				.method_46434(centerX + 52, y, 48, 20)
				.method_46431());
		y += 24;

		// Color fields are filled by syncFields and read only on Save, so typed text does not
		// affect the preview until it is saved.
		this.winColorField = new class_342(this.field_22793, centerX - 100, y, 200, 18, class_2561.method_43470("Win color"));
		this.method_37063(this.winColorField);
		y += 20;

		this.lossColorField = new class_342(this.field_22793, centerX - 100, y, 200, 18, class_2561.method_43470("Loss color"));
		this.method_37063(this.lossColorField);
		y += 22;

		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Reset Defaults"), button -> {
					// The fields must be rewritten from the reset values, since nothing else
					// copies working colors back into them; any stale error is cleared too.
					this.working.resetToDefaults();
					this.syncFields();
					this.refreshDynamicLabels();
					this.errorMessage = "";
				})
				.method_46434(centerX - 100, y, 200, 20)
				.method_46431());
		y += 24;

		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Save"), button -> this.saveAndClose())
				.method_46434(centerX - 100, y, 97, 20)
				.method_46431());
		this.method_37063(class_4185
				.method_46430(class_2561.method_43470("Cancel"), button -> {
					// Leaves without saving, so the working copy is simply discarded.
					if (this.field_22787 != null) {
						this.field_22787.method_1507(this.parent);
					}
				})
				.method_46434(centerX + 3, y, 97, 20)
				.method_46431());

		// Both calls dereference the widget fields assigned above, so they must come last.
		this.syncFields();
		this.refreshDynamicLabels();
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		super.method_25394(context, mouseX, mouseY, delta);
		// Preview, title and error are drawn after the base draw so they appear on top of it.
		this.renderPreview(context);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 8, 0xFFFFFFFF);
		if (!this.errorMessage.isEmpty()) {
			// Placed 42 pixels above the bottom edge.
			context.method_27534(this.field_22793, class_2561.method_43470(this.errorMessage), this.field_22789 / 2, this.field_22790 - 42, 0xFFFF5555);
		}
	}

	/**
	 * Draws fixed sample text with the working colors and placement. The box width counts 3
	 * padding per side, 15 for the icon, then gaps of 6, 8 and 8; the x advances below repeat
	 * those numbers, and if the two drifted the text would no longer fit the box HudLayout
	 * positioned.
	 */
	private void renderPreview(class_332 context) {
		String modeText = "Sword";
		String winText = "W: -";
		String lossText = "L: -";
		String resultText = "WIN Sword";
		int modeWidth = 15 + this.field_22793.method_1727(modeText);
		int winWidth = this.field_22793.method_1727(winText);
		int lossWidth = this.field_22793.method_1727(lossText);
		int resultWidth = this.field_22793.method_1727(resultText);
		int boxWidth = 3 + modeWidth + 6 + winWidth + 8 + lossWidth + 8 + resultWidth + 3;
		// font line height plus vertical padding, at least icon height
		int boxHeight = Math.max(this.field_22793.field_24737 + 4, 15);
		HudLayout.Placement placement = HudLayout.resolve(
				this.working,
				context.method_51421(),
				context.method_51443(),
				boxWidth,
				boxHeight);
		int x = placement.x() + 3;

		// The icon is drawn full size one pixel above the text row, unlike the scaled icon in
		// WinGenHudRenderer.
		context.method_51445(ModeIcons.icon(GameMode.SWORD), x, placement.y() - 1);
		x += 15;
		context.method_51433(this.field_22793, modeText, x, placement.y() + 2, 0xFF80C0FF, true);
		x += this.field_22793.method_1727(modeText);

		x += 6;
		context.method_51433(this.field_22793, winText, x, placement.y() + 2, this.working.winColor, true);
		x += winWidth + 8;
		context.method_51433(this.field_22793, lossText, x, placement.y() + 2, this.working.lossColor, true);
		x += lossWidth + 8;
		context.method_51433(this.field_22793, resultText, x, placement.y() + 2, this.working.winColor, true);
	}

	private void refreshDynamicLabels() {
		this.hudButton.method_25355(toggleText("HUD", this.working.hudEnabled));
		this.autoGgButton.method_25355(toggleText("Auto GG", this.working.autoGg));
		this.debugButton.method_25355(toggleText("Detection Debug", this.working.detectionDebugEnabled));
		this.presetButton.method_25355(class_2561.method_43470("Position: " + this.working.hudPreset.label()));
		if (this.working.hudPreset == TrackerConfig.HudPreset.CUSTOM) {
			this.xMinusButton.method_25355(class_2561.method_43470("X -"));
			this.xPlusButton.method_25355(class_2561.method_43470("X +"));
			this.yMinusButton.method_25355(class_2561.method_43470("Y -"));
			this.yPlusButton.method_25355(class_2561.method_43470("Y +"));
		} else {
			this.xMinusButton.method_25355(class_2561.method_43470("IX-"));
			this.xPlusButton.method_25355(class_2561.method_43470("IX+"));
			this.yMinusButton.method_25355(class_2561.method_43470("IY-"));
			this.yPlusButton.method_25355(class_2561.method_43470("IY+"));
		}
	}

	/**
	 * Clamps at 0 on whichever field it edits; no upper bound is applied here, and normalize runs
	 * on the values only at save.
	 */
	private void adjustX(int delta) {
		if (this.working.hudPreset == TrackerConfig.HudPreset.CUSTOM) {
			this.working.hudX = Math.max(0, this.working.hudX + delta);
		} else {
			this.working.hudInsetX = Math.max(0, this.working.hudInsetX + delta);
		}
	}

	private void adjustY(int delta) {
		if (this.working.hudPreset == TrackerConfig.HudPreset.CUSTOM) {
			this.working.hudY = Math.max(0, this.working.hudY + delta);
		} else {
			this.working.hudInsetY = Math.max(0, this.working.hudInsetY + delta);
		}
	}

	private void syncFields() {
		this.winColorField.method_1852(TrackerConfig.colorToHex(this.working.winColor));
		this.lossColorField.method_1852(TrackerConfig.colorToHex(this.working.lossColor));
	}

	/**
	 * Both fields are checked before working is touched, so a bad loss color also leaves a valid
	 * win color unassigned and the screen stays open showing the error. On success normalize runs
	 * before the save, then the parent screen is shown again.
	 */
	private void saveAndClose() {
		Integer parsedWin = TrackerConfig.parseHexColor(this.winColorField.method_1882());
		if (parsedWin == null) {
			this.errorMessage = "Invalid win color";
			return;
		}

		Integer parsedLoss = TrackerConfig.parseHexColor(this.lossColorField.method_1882());
		if (parsedLoss == null) {
			this.errorMessage = "Invalid loss color";
			return;
		}

		this.working.winColor = parsedWin;
		this.working.lossColor = parsedLoss;
		this.working.normalize();
		WinGenClient.saveConfig(this.working);

		if (this.field_22787 != null) {
			this.field_22787.method_1507(this.parent);
		}
	}

	/**
	 * For example ("HUD", true) gives "HUD: ON".
	 */
	private static class_2561 toggleText(String label, boolean value) {
		return class_2561.method_43470(label + ": " + (value ? "ON" : "OFF"));
	}
}
