// Stand-in: Minecraft's action result (class_1269), pass only.
package net.minecraft;

public final class class_1269 {
    public static final class_1269 field_5811 = new class_1269();

    private class_1269() {
    }
}
