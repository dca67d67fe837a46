// Stand-in: Minecraft's status effects (class_1294), blindness only.
package net.minecraft;

public final class class_1294 {
    public static final class_1294 field_5919 = new class_1294();

    private class_1294() {
    }
}
