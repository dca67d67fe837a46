// Stand-in: Minecraft's entity (class_1297), its state set by the launcher.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public abstract class class_1297 {
    private final UUID uuid;
    private final class_2561 name;
    public double x;
    public double y;
    public double z;
    public boolean sprinting;
    public boolean onGround = true;
    public boolean inWater;
    public boolean riding;
    public double field_6017;

    protected class_1297(String name) {
        // Every entity gets the offline-player UUID of its name here, whereas Minecraft gives
        // ordinary entities a random UUID.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.name = class_2561.method_43470(name);
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2561 method_5477() {
        return name;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5649(double otherX, double otherY, double otherZ) {
        double dx = x - otherX;
        double dy = y - otherY;
        double dz = z - otherZ;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public boolean method_24828() {
        return onGround;
    }

    public boolean method_5799() {
        return inWater;
    }

    public boolean method_5765() {
        return riding;
    }
}
