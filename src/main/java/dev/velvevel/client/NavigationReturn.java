/*
 * Returns the player to the screen that opened another one instead of to the game. remember()
 * pairs the current screen with its parent, or, when the target screen has not opened yet, keeps
 * the parent pending for one second; the screen-event listeners opening() and closing() consume
 * those pairings and reopen the parent, and clear() drops all state on logout.
 */
package dev.velvevel.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.neoforge.client.event.ScreenEvent;

public final class NavigationReturn {
    private static final Map<Screen, Screen> parents = new IdentityHashMap<>();
    // Parent for a screen that opens only after remember() returns; honoured for one second.
    private static Screen pendingParent;
    private static long pendingDeadline;

    private NavigationReturn() {
    }

    public static void remember(Screen parent) {
        Screen opened = Minecraft.getInstance().screen;
        if (opened != null && opened != parent) {
            // At 16 pairings all of them are dropped at once, which keeps stale entries bounded.
            if (parents.size() >= 16) {
                parents.clear();
            }
            parents.put(opened, parent);
        } else if (opened == parent) {
            pendingParent = parent;
            pendingDeadline = System.nanoTime() + 1_000_000_000L;
        }
    }

    public static void opening(ScreenEvent.Opening event) {
        if (pendingParent != null) {
            Screen next = event.getNewScreen();
            if (System.nanoTime() < pendingDeadline && event.getCurrentScreen() == pendingParent
                    && next != null
                    && next.getClass().getName().equals("dev.ftb.mods.ftblibrary.ui.ScreenWrapper")) {
                parents.put(next, pendingParent);
            }
            // A pending parent serves at most one opening event, whether or not that event
            // matched.
            pendingParent = null;
        }

        Screen parent = parents.get(event.getCurrentScreen());
        // Closing to no screen inside a world reroutes to the parent. Switching to another screen
        // drops the pairing and passes it on only to screens in the named book package, so turning
        // pages keeps the return target.
        if (parent != null && event.getNewScreen() == null
                && Minecraft.getInstance().level != null) {
            parents.remove(event.getCurrentScreen());
            event.setNewScreen(parent);
        } else if (parent != null && event.getNewScreen() != null) {
            parents.remove(event.getCurrentScreen());
            Screen next = event.getNewScreen();
            if (next != null && next.getClass().getName().startsWith("vazkii.patchouli.client.book.gui.")) {
                parents.put(next, parent);
            }
        }
    }

    public static void closing(ScreenEvent.Closing event) {
        Screen parent = parents.remove(event.getScreen());
        if (parent == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Deferred to a later main-thread task, and reopens only if no screen has opened since,
        // the same level is loaded and the player is alive.
        mc.tell(() -> {
            if (mc.screen == null && level != null && mc.level == level
                    && mc.player != null && !mc.player.isDeadOrDying()) {
                mc.setScreen(parent);
            }
        });
    }

    public static void clear() {
        parents.clear();
        pendingParent = null;
    }
}
