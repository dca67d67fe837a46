// Stand-in: Minecraft's item list (class_1802), the items the mod names.
package net.minecraft;

public final class class_1802 {
    public static final class_1792 field_8802 = class_7923.field_41178.byId("minecraft:diamond_sword");
    public static final class_1792 field_8556 = class_7923.field_41178.byId("minecraft:diamond_axe");
    public static final class_1792 field_8463 = class_7923.field_41178.byId("minecraft:golden_apple");
    public static final class_1792 field_8436 = class_7923.field_41178.byId("minecraft:splash_potion");
    public static final class_1792 field_22027 = class_7923.field_41178.byId("minecraft:netherite_helmet");
    public static final class_1792 field_8255 = class_7923.field_41178.byId("minecraft:shield");
    public static final class_1792 field_49814 = class_7923.field_41178.byId("minecraft:mace");
    public static final class_1792 field_8301 = class_7923.field_41178.byId("minecraft:end_crystal");

    private class_1802() {
    }
}
