/*
 * Mutable HUD and behaviour settings with defaults, copying and value repair. normalize replaces a
 * null preset with TOP_RIGHT, clamps offsets to zero or more and keeps both colors visible, and
 * defaults() returns a new instance that has already been normalized. The static helpers convert
 * colors to and from "#AARRGGBB" text.
 */
package com.zensatec.allpvp.config;

public final class TrackerConfig {
	public boolean hudEnabled = true;
	public boolean autoGg = true;
	public boolean detectionDebugEnabled = false;

	public HudPreset hudPreset = HudPreset.TOP_RIGHT;
	public int hudInsetX = 8;
	public int hudInsetY = 8;
	public int hudX = 8;
	public int hudY = 8;

	/**
	 * Colors are ARGB ints with the alpha value in the top byte.
	 */
	public int winColor = 0xFFFFD700;
	public int lossColor = 0xFFFF5555;

	public static TrackerConfig defaults() {
		TrackerConfig config = new TrackerConfig();
		config.normalize();
		return config;
	}

	public TrackerConfig copy() {
		TrackerConfig copy = new TrackerConfig();
		copy.applyFrom(this);
		return copy;
	}

	/**
	 * Both copy and resetToDefaults go through this method, so a new field must also be copied
	 * here.
	 */
	public void applyFrom(TrackerConfig other) {
		this.hudEnabled = other.hudEnabled;
		this.autoGg = other.autoGg;
		this.detectionDebugEnabled = other.detectionDebugEnabled;

		this.hudPreset = other.hudPreset;
		this.hudInsetX = other.hudInsetX;
		this.hudInsetY = other.hudInsetY;
		this.hudX = other.hudX;
		this.hudY = other.hudY;

		this.winColor = other.winColor;
		this.lossColor = other.lossColor;
	}

	/**
	 * The fields are overwritten in place, so code holding this reference sees the reset.
	 */
	public void resetToDefaults() {
		applyFrom(defaults());
	}

	public void normalize() {
		if (hudPreset == null) {
			hudPreset = HudPreset.TOP_RIGHT;
		}

		hudInsetX = Math.max(0, hudInsetX);
		hudInsetY = Math.max(0, hudInsetY);
		hudX = Math.max(0, hudX);
		hudY = Math.max(0, hudY);

		winColor = ensureVisibleColor(winColor, 0xFFFFD700);
		lossColor = ensureVisibleColor(lossColor, 0xFFFF5555);
	}

	/**
	 * Zero maps to the fallback before the alpha check, so it becomes the default color rather
	 * than opaque black. Any other value with zero alpha gets alpha FF, so 0x00112233 becomes
	 * 0xFF112233.
	 */
	private static int ensureVisibleColor(int value, int fallback) {
		if (value == 0) {
			return fallback;
		}

		int alpha = (value >>> 24) & 0xFF;
		if (alpha == 0) {
			return 0xFF000000 | (value & 0x00FFFFFF);
		}

		return value;
	}

	/**
	 * Always prints eight digits including alpha, so 0xFFFFD700 becomes "#FFFFD700".
	 */
	public static String colorToHex(int argb) {
		return String.format("#%08X", argb);
	}

	/**
	 * Accepts an optional '#' and either six digits, which get an FF alpha prefix, or eight
	 * digits. Anything else returns null. The text is parsed as a long because values above
	 * 7FFFFFFF do not fit Integer.parseInt, and the cast keeps the low 32 bits.
	 */
	public static Integer parseHexColor(String value) {
		if (value == null) {
			return null;
		}

		String normalized = value.trim();
		if (normalized.startsWith("#")) {
			normalized = normalized.substring(1);
		}

		if (normalized.length() == 6) {
			normalized = "FF" + normalized;
		}

		if (normalized.length() != 8) {
			return null;
		}

		try {
			return (int) Long.parseLong(normalized, 16);
		} catch (NumberFormatException ignored) {
			return null;
		}
	}

	public enum HudPreset {
		TOP_RIGHT("Top Right"),
		TOP_LEFT("Top Left"),
		BOTTOM_RIGHT("Bottom Right"),
		BOTTOM_LEFT("Bottom Left"),
		CUSTOM("Custom");

		private final String label;

		HudPreset(String label) {
			this.label = label;
		}

		public String label() {
			return label;
		}

		/**
		 * Steps through the presets in declaration order and wraps from CUSTOM back to TOP_RIGHT.
		 */
		public HudPreset next() {
			HudPreset[] values = values();
			return values[(ordinal() + 1) % values.length];
		}
	}
}
