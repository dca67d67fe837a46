// Stand-in: Minecraft's text renderer (class_327), 6 pixels a character and 9 a line.
package net.minecraft;

public class class_327 {
    public final int field_24737 = 9;

    /**
     * Every character counts as 6 here; the game measures each glyph.
     */
    public int method_1727(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
