// Stand-in: Minecraft's container screen (class_465). A slot click first runs the mixin handlers
// injected at the head of method_2383.
package net.minecraft;

import org.spongepowered.asm.mixin.Mixins;

public class class_465<T extends class_1703> extends class_437 {
    protected final T field_2797;

    public class_465(T menu, class_2561 title) {
        super(title);
        this.field_2797 = menu;
    }

    protected void method_2383(class_1735 slot, int slotId, int button, class_1713 action) {
        Mixins.head(class_465.class, this, "method_2383", slot, slotId, button, action);
    }

    public void clickSlot(int slotId) {
        method_2383(field_2797.slots.get(slotId), slotId, 0, class_1713.field_7790);
    }
}
