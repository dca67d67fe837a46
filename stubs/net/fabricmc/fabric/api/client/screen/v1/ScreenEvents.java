// Stand-in: Fabric API's screen events; a screen's render events are dropped when it is
// initialised again.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    public static final Event<AfterInit> AFTER_INIT = new Event<>(listeners -> (client, screen, width, height) -> {
        for (AfterInit listener : listeners) {
            listener.afterInit(client, screen, width, height);
        }
    });

    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    private ScreenEvents() {
    }

    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (rendered, context, mouseX, mouseY, delta) -> {
            for (AfterRender listener : listeners) {
                listener.afterRender(rendered, context, mouseX, mouseY, delta);
            }
        }));
    }

    /**
     * Fabric API's ScreenEvents offers no public clear; here it removes a screen's render event
     * and its listeners.
     */
    public static void clear(class_437 screen) {
        AFTER_RENDER.remove(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 context, int mouseX, int mouseY, float tickDelta);
    }
}
