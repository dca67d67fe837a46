// Stand-in: Minecraft's screen (class_437): holds its widgets, draws them and hands clicks to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public abstract class class_437 {
    protected final class_2561 field_22785;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    protected class_310 field_22787;
    private final List<class_339> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public final void init(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.widgets.clear();
        ScreenEvents.clear(this);
        method_25426();
        // Only the after-init event fires; Fabric also fires a before-init one.
        ScreenEvents.AFTER_INIT.invoker().afterInit(client, this, width, height);
    }

    protected void method_25426() {
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 widget : List.copyOf(widgets)) {
            widget.method_25394(context, mouseX, mouseY, delta);
        }
    }

    protected <T extends class_339> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /**
     * Empty here; the game focuses this widget.
     */
    public void method_48265(class_339 widget) {
    }

    public boolean method_25422() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /**
     * Always false; the game hands scrolls to the child under the mouse.
     */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public boolean method_25402(class_11909 click, boolean doubled) {
        for (class_339 widget : List.copyOf(widgets)) {
            if (widget.method_25402(click, doubled)) {
                return true;
            }
        }
        return false;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    public List<class_339> method_25396() {
        return widgets;
    }
}
