// Stand-in: Minecraft's mutable text (class_5250), a literal string.
package net.minecraft;

public class class_5250 implements class_2561 {
    private final String text;

    class_5250(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}
