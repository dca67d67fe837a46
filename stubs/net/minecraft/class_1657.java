// Stand-in: Minecraft's player (class_1657); the main hand is hotbar slot 0.
package net.minecraft;

public class class_1657 extends class_1309 {
    public boolean spectator;
    public float attackCharge = 1.0F;
    private final class_1661 inventory = new class_1661();

    public class_1657(String name) {
        super(name);
    }

    public boolean method_7325() {
        return spectator;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    /**
     * Ignores partialTick and returns the set charge, whereas Minecraft computes it.
     */
    public float method_7261(float partialTick) {
        return attackCharge;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    @Override
    public class_1799 method_6047() {
        return inventory.method_5438(0);
    }
}
