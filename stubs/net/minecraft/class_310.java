// Stand-in: Minecraft's client (class_310): the one client, its world, player, screen and options,
// its ticks and its frames. The launcher drives it.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public class_239 field_1765;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public int width = 427;
    public int height = 240;
    public int mouseX = -1;
    public int mouseY = -1;
    private class_634 networkHandler;
    private class_642 serverEntry;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_9779 tickCounter = new class_9779();

    public class_310() {
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /**
     * Null just clears the screen here; with no world loaded, the game opens the title screen
     * instead.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            System.out.println("screen: " + screen.method_25440().getString());
            screen.init(this, width, height);
        }
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public class_634 connect(String address, String playerName) {
        networkHandler = new class_634();
        serverEntry = address == null ? null : new class_642(address);
        field_1687 = new class_638();
        field_1724 = new class_746(playerName);
        field_1687.method_18456().add(field_1724);
        field_1765 = new class_239(class_239.class_240.field_1333);
        field_1755 = null;
        return networkHandler;
    }

    public void disconnect() {
        networkHandler = null;
        serverEntry = null;
        field_1687 = null;
        field_1724 = null;
        field_1765 = null;
    }

    /**
     * Only the end-of-tick event fires; the game also fires the start-of-tick one.
     */
    public void tick() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    public class_332 renderHud() {
        class_332 context = new class_332(width, height);
        if (field_1687 != null) {
            HudRenderCallback.EVENT.invoker().onHudRender(context, tickCounter);
        }
        return context;
    }

    public class_332 renderScreen() {
        class_332 context = new class_332(width, height);
        class_437 screen = field_1755;
        if (screen != null) {
            screen.method_25394(context, mouseX, mouseY, 0.0F);
            ScreenEvents.afterRender(screen).invoker().afterRender(screen, context, mouseX, mouseY, 0.0F);
        }
        return context;
    }
}
