// Stand-in of Minecraft's client: the screen, the world, the player, options and the task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();
    public Screen screen;
    public ClientLevel level;
    public LocalPlayer player;
    public final Options options = new Options();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    public final Font font = new Font();
    private final Window window = new Window();
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    /** Posts Opening (which may swap or cancel the screen), then Closing and removed() for the screen left. */
    public void setScreen(Screen next) {
        Screen old = screen;
        ScreenEvent.Opening opening = NeoForge.EVENT_BUS.post(new ScreenEvent.Opening(old, next));
        if (opening.isCanceled()) return;
        next = opening.getNewScreen();
        if (old != null && next != old) {
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
            old.removed();
        }
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void tell(Runnable task) {
        tasks.add(task);
    }

    /**
     * This always queues the task until the next tick, whereas Minecraft's execute runs it at once
     * when called on the client thread outside a queued task.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, the screen's tick, then ClientTickEvent.Post. */
    public void tick() {
        for (int pending = tasks.size(); pending > 0; pending--) tasks.remove().run();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }
}
