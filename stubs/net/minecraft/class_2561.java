// Stand-in: Minecraft's text (class_2561), plain strings only.
package net.minecraft;

public interface class_2561 {
    String getString();

    static class_5250 method_43470(String text) {
        return new class_5250(text);
    }

    static class_5250 method_43473() {
        return new class_5250("");
    }
}
