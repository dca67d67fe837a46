// Stand-in: Minecraft's text field (class_342); its text is cut to the max length.
package net.minecraft;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;

    public class_342(class_327 renderer, int x, int y, int width, int height, class_2561 label) {
        super(x, y, width, height, label);
    }

    /**
     * No text predicate or change listener runs here, unlike the game's field.
     */
    public void method_1852(String newText) {
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
    }

    public void method_1880(int newMaxLength) {
        maxLength = newMaxLength;
        method_1852(text);
    }

    public String method_1882() {
        return text;
    }

    @Override
    protected String describe() {
        return String.format("field \"%s\" %d %d %dx%d", text, method_46426(), method_46427(), method_25368(), method_25364());
    }
}
