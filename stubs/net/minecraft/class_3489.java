// Stand-in: Minecraft's item tags (class_3489), the swords tag.
package net.minecraft;

public final class class_3489 {
    public static final class_6862 field_42611 = new class_6862(id -> id.path().endsWith("_sword"));

    private class_3489() {
    }
}
