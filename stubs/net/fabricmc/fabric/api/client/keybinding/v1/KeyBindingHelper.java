// Stand-in: Fabric API's key binding registration, into the client's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {
    }

    /**
     * Fabric API rejects a second binding with the same ID; this stub adds it anyway.
     */
    public static class_304 registerKeyBinding(class_304 key) {
        class_310.method_1551().field_1690.keys.add(key);
        return key;
    }
}
