// Stand-in: Minecraft's key binding (class_304), pressed and released by the launcher.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
        this.code = code;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public boolean method_1434() {
        return pressed;
    }

    public String translationKey() {
        return translationKey;
    }

    public int code() {
        return code;
    }

    /**
     * Counts a press on each up-to-down change; the game's setPressed only sets the flag.
     */
    public void setPressed(boolean down) {
        if (down && !pressed) {
            timesPressed++;
        }
        pressed = down;
    }

    public static final class class_11900 {
        public static final class_11900 field_62556 = new class_11900();

        private class_11900() {
        }
    }
}
