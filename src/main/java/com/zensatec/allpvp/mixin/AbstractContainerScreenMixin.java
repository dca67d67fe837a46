/*
 * Hooks the head of method_2383 on class_465, so slot clicks are seen before the screen acts on
 * them and nothing is cancelled. A click is passed on only when its slot is non-null and holds a
 * non-empty stack, and only when the screen's field_2797 is a class_1707. In that case the slot's
 * stack goes to ContainerClickBridge.
 */
package com.zensatec.allpvp.mixin;

import com.zensatec.allpvp.service.ContainerClickBridge;

import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin<T extends class_1703> {
    @Shadow
    @Final
    protected T field_2797;

    @Inject(method = "method_2383", at = @At("HEAD"))
    private void wingen$onSlotClicked(class_1735 slot, int slotId, int button, class_1713 clickType, CallbackInfo ci) {
        if (slot == null || slot.method_7677().method_7960()) {
            return;
        }
        if (!(this.field_2797 instanceof class_1707)) {
            return;
        }
        ContainerClickBridge.onSlotClicked(slot.method_7677());
    }
}
