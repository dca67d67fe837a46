// Stand-in: Minecraft's potion list (class_1847), one potion.
package net.minecraft;

public final class class_1847 {
    public static final class_1847 field_8963 = new class_1847();

    private class_1847() {
    }
}
