// Stand-in for Minecraft 1.20.1's MinecraftClient (class_310): the one client, its screen, window and thread.
package net.minecraft;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 implements Executor {
    private static class_310 instance;

    /** currentScreen */
    public class_437 field_1755;
    /** textRenderer */
    public final class_327 field_1772 = new class_327();
    /** Plain: the connection to the server, set when the player joins; null otherwise. */
    public class_634 networkHandler;

    private final class_1041 window = new class_1041(480, 320);
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private int busy;
    private int mouseX;
    private int mouseY;

    private class_310() {
    }

    /** getInstance */
    public static class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
        }
        return instance;
    }

    /** getWindow: 480 x 320 GUI pixels at GUI scale 1. */
    public class_1041 method_22683() {
        return window;
    }

    /** getNetworkHandler */
    public class_634 method_1562() {
        return networkHandler;
    }

    /** setScreen: opens the screen (initialised to the window's size), or closes the open one for null. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) {
            System.out.println("[界面] 关闭");
            return;
        }
        System.out.println("[界面] 打开: " + class_124.method_539(screen.method_25440().getString()));
        screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /**
     * The client thread's executor: runs the task at once when the client is idle; while it is
     * handling an input event, a tick or another task, the task waits and runs when that ends.
     */
    @Override
    public void execute(Runnable task) {
        if (busy > 0) {
            tasks.add(task);
        } else {
            whileBusy(task);
        }
    }

    /** Plain: a left click (press, then release) at x, y. */
    public void click(int x, int y) {
        if (!frame(x, y)) {
            return;
        }
        event(screen -> screen.method_25402(x, y, 0));
        event(screen -> screen.method_25406(x, y, 0));
    }

    /** Plain: the mouse wheel at x, y; a positive amount scrolls up. */
    public void scroll(int x, int y, double amount) {
        if (frame(x, y)) {
            event(screen -> screen.method_25401(x, y, amount));
        }
    }

    /** Plain: press the left button at x, y, move to toX, toY in a few steps, release there. */
    public void drag(int x, int y, int toX, int toY) {
        if (!frame(x, y)) {
            return;
        }
        event(screen -> screen.method_25402(x, y, 0));
        int steps = 4;
        double lastX = x, lastY = y;
        for (int i = 1; i <= steps; i++) {
            double nextX = x + (toX - x) * (double) i / steps;
            double nextY = y + (toY - y) * (double) i / steps;
            double dx = nextX - lastX, dy = nextY - lastY;
            event(screen -> screen.method_25403(nextX, nextY, 0, dx, dy));
            lastX = nextX;
            lastY = nextY;
        }
        mouseX = toX;
        mouseY = toY;
        event(screen -> screen.method_25406(toX, toY, 0));
    }

    /** Plain: types the text, one character at a time. */
    public void type(String text) {
        if (!frame(mouseX, mouseY)) {
            return;
        }
        for (char c : text.toCharArray()) {
            event(screen -> screen.method_25400(c, 0));
        }
    }

    /** Plain: presses a key by its GLFW code (256 Escape, 259 Backspace, 257 Enter). */
    public void pressKey(int key) {
        if (frame(mouseX, mouseY)) {
            event(screen -> screen.method_25404(key, 0, 0));
        }
    }

    /** Plain: one client tick: the open screen's tick, then the END_CLIENT_TICK listeners. */
    public void tick() {
        whileBusy(() -> {
            if (field_1755 != null) {
                field_1755.method_25393();
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        });
    }

    /** Plain: renders the open screen (with the mouse where it was last) and saves it as PNG. */
    public void screenshot(File png) {
        class_332 context = render();
        context.savePng(png);
    }

    /** Plain: the open screen's title, then each button's message and x, y, width, height. */
    public String describeScreen() {
        class_437 screen = field_1755;
        if (screen == null) {
            return "[界面] 没有打开的界面";
        }
        StringBuilder out = new StringBuilder(class_124.method_539(screen.method_25440().getString()));
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_4185 button) {
                out.append(String.format("%n  [%s] x=%d y=%d w=%d h=%d",
                    class_124.method_539(button.method_25369().getString()),
                    button.method_46426(), button.method_46427(), button.method_25368(), button.method_25364()));
            }
        }
        return out.toString();
    }

    /** Plain: leaves the server: no connection, no screen. */
    public void disconnect() {
        networkHandler = null;
        if (field_1755 != null) {
            method_1507(null);
        }
    }

    private class_332 render() {
        class_332 context = new class_332(this, window.method_4486(), window.method_4502());
        if (field_1755 != null) {
            field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        return context;
    }

    /** Moves the mouse and renders a frame, as the game does before input; false when no screen is open. */
    private boolean frame(int x, int y) {
        if (field_1755 == null) {
            return false;
        }
        mouseX = x;
        mouseY = y;
        render();
        return true;
    }

    private void event(Consumer<class_437> action) {
        class_437 screen = field_1755;
        if (screen != null) {
            whileBusy(() -> action.accept(screen));
        }
    }

    /** Runs the work with the client busy, then (back at idle) the tasks it posted, in order. */
    private void whileBusy(Runnable work) {
        busy++;
        try {
            work.run();
            if (busy == 1) {
                Runnable task;
                while ((task = tasks.poll()) != null) {
                    task.run();
                }
            }
        } finally {
            busy--;
        }
    }
}
