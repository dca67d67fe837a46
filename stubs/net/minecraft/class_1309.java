// Stand-in: Minecraft's living entity (class_1309): health, damage, effects and equipment.
package net.minecraft;

import java.util.EnumMap;
import java.util.Map;

public abstract class class_1309 extends class_1297 {
    public float health = 20.0F;
    public float absorption;
    public boolean climbing;
    public boolean blind;
    public class_1282 lastDamageSource;
    public class_1799 offHand = class_1799.field_8037;
    public class_1799 usingItem = class_1799.field_8037;
    public final Map<class_1304, class_1799> armor = new EnumMap<>(class_1304.class);

    protected class_1309(String name) {
        super(name);
    }

    public float method_6032() {
        return health;
    }

    public float method_6067() {
        return absorption;
    }

    public boolean method_29504() {
        return health <= 0.0F;
    }

    public class_1282 method_6081() {
        return lastDamageSource;
    }

    public boolean method_6101() {
        return climbing;
    }

    public boolean method_6059(class_1294 effect) {
        return blind && effect == class_1294.field_5919;
    }

    public abstract class_1799 method_6047();

    public class_1799 method_6079() {
        return offHand;
    }

    public class_1799 method_6118(class_1304 slot) {
        return armor.getOrDefault(slot, class_1799.field_8037);
    }

    public boolean method_6115() {
        return !usingItem.method_7960();
    }

    public class_1799 method_6030() {
        return usingItem;
    }

    /**
     * Unlike Minecraft's damage handling, with its armour, effects and invulnerability, this only
     * drains absorption and then health, floored at zero.
     */
    public void damage(float amount, class_1297 attacker) {
        float fromAbsorption = Math.min(absorption, amount);
        absorption -= fromAbsorption;
        health = Math.max(0.0F, health - (amount - fromAbsorption));
        lastDamageSource = new class_1282(attacker);
    }
}
