// Stand-in: Mixin's callback info, handed to each injected handler.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * No cancel support here, unlike Mixin's CallbackInfo.
 */
public class CallbackInfo {
    private final String name;

    public CallbackInfo(String name) {
        this.name = name;
    }

    public String getId() {
        return name;
    }
}
