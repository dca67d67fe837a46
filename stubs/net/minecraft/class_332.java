// Stand-in: Minecraft's draw context (class_332). It draws nothing; it records each text, item and
// widget drawn, at its place on screen, and counts the fills. As in the game, text whose colour has
// zero alpha is not drawn.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final int width;
    private final int height;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    private final List<String> drawn = new ArrayList<>();
    private int fills;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        fills++;
    }

    public void method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) {
            return;
        }
        drawn.add(String.format("text \"%s\" %s #%08X", text, at(x, y), color));
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String value = text.getString();
        method_51433(renderer, value, centerX - renderer.method_1727(value) / 2, y, color, true);
    }

    public void method_51445(class_1799 stack, int x, int y) {
        if (!stack.method_7960()) {
            drawn.add("item " + stack + " " + at(x, y));
        }
    }

    public Matrix3x2fStack method_51448() {
        return matrices;
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    void widget(String line) {
        drawn.add(line);
    }

    public List<String> drawn() {
        return drawn;
    }

    public int fills() {
        return fills;
    }

    private String at(int x, int y) {
        Vector2f position = matrices.transformPosition(new Vector2f(x, y));
        return Math.round(position.x) + " " + Math.round(position.y);
    }
}
