/*
 * Wires the mod's client behaviour into the game: it registers two key bindings and the
 * author-content reload listener on the mod bus, and tick, key, logout and navigation listeners on
 * the game bus. The open key starts a blank search, either from gameplay through the tick handler
 * or from a screen through the key-press handler, which passes the current screen as the parent.
 * The hovered-item key opens a search for the item under the cursor inside a screen and otherwise
 * shows an empty-result message. Logout clears the world item cache and the navigation pairings.
 */
package dev.velvevel.client;

import com.mojang.blaze3d.platform.InputConstants;

import dev.velvevel.VelveVel;
import dev.velvevel.client.compat.HoveredItem;
import dev.velvevel.client.content.AuthorContent;
import dev.velvevel.client.screen.VelveVelScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public final class VelveVelClient {
    /**
     * Both bindings stay null until the registration event runs, which is why the handlers check
     * them first.
     */
    private static KeyMapping open;
    private static KeyMapping hovered;

    private VelveVelClient() {
    }

    public static void register(IEventBus bus, ModContainer container) {
        bus.addListener(VelveVelClient::registerKeys);
        bus.addListener(VelveVelClient::registerReload);
        NeoForge.EVENT_BUS.addListener(VelveVelClient::tick);
        NeoForge.EVENT_BUS.addListener(VelveVelClient::screenKey);
        NeoForge.EVENT_BUS.addListener(VelveVelClient::logout);
        NeoForge.EVENT_BUS.addListener(NavigationReturn::opening);
        NeoForge.EVENT_BUS.addListener(NavigationReturn::closing);
        // The config button in the mod list opens search prefilled with "#note velvevel".
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (IConfigScreenFactory) (ignored, parent) -> new VelveVelScreen(parent, "#note " + VelveVel.MOD_ID));
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        // The defaults are Ctrl+K to open and Ctrl+H for the hovered item, active in any context
        // so they also work inside screens.
        open = new KeyMapping("key." + VelveVel.MOD_ID + ".open", KeyConflictContext.UNIVERSAL,
                KeyModifier.CONTROL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_K,
                "key.categories." + VelveVel.MOD_ID);
        event.register(open);
        hovered = new KeyMapping("key." + VelveVel.MOD_ID + ".hovered", KeyConflictContext.UNIVERSAL,
                KeyModifier.CONTROL, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H,
                "key.categories." + VelveVel.MOD_ID);
        event.register(hovered);
    }

    private static void registerReload(RegisterClientReloadListenersEvent event) {
        event.registerReloadListener(new AuthorContent.ReloadListener());
    }

    private static void tick(ClientTickEvent.Post event) {
        if (open == null) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        // Drains every queued press so none fires later; with a screen already open the press is
        // ignored here, because screenKey handles screens.
        while (open.consumeClick()) {
            if (mc.screen == null) {
                mc.setScreen(new VelveVelScreen(null, ""));
            }
        }
        while (hovered != null && hovered.consumeClick()) {
            // Outside screens nothing is hovered, so this only tells the player there is no item.
            if (mc.screen == null && mc.player != null) {
                mc.player.displayClientMessage(Component.translatable(
                        "velvevel.hovered.empty"), true);
            }
        }
    }

    private static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        SearchSources.clearWorldCache();
        NavigationReturn.clear();
    }

    private static void screenKey(ScreenEvent.KeyPressed.Pre event) {
        // Inside the search screen itself, key presses are left to that screen.
        if (open == null || event.getScreen() instanceof VelveVelScreen) {
            return;
        }
        // While the controls screen waits for a new binding, the press must reach it so it can be
        // assigned.
        if (event.getScreen() instanceof KeyBindsScreen controls && controls.selectedKey != null) {
            return;
        }
        InputConstants.Key key = InputConstants.getKey(event.getKeyCode(), event.getScanCode());
        // A hovered key bound with a modifier still fires while a text box has focus, since it
        // will not collide with entering text; a bare-letter binding is left to the text box.
        if (hovered != null && hovered.isActiveAndMatches(key)
                && (!typing(event.getScreen()) || hovered.getKeyModifier() != KeyModifier.NONE)) {
            ItemStack stack = HoveredItem.find(event.getScreen());
            if (stack.isEmpty()) {
                if (Minecraft.getInstance().player != null) {
                    Minecraft.getInstance().player.displayClientMessage(Component.translatable(
                            "velvevel.hovered.empty"), true);
                }
            } else {
                Minecraft.getInstance().setScreen(VelveVelScreen.forItem(event.getScreen(), stack));
            }
            // Cancelling stops the underlying screen from also handling the key.
            event.setCanceled(true);
            return;
        }
        // The same rule applies to the open key: a bare-letter binding must not steal typed
        // characters.
        if (typing(event.getScreen()) && open.getKeyModifier() == KeyModifier.NONE) {
            return;
        }
        if (open.isActiveAndMatches(key)) {
            Minecraft.getInstance().setScreen(new VelveVelScreen(event.getScreen(), ""));
            event.setCanceled(true);
        }
    }

    /**
     * Counts as typing when keyboard focus is on a single-line or multi-line text box.
     */
    private static boolean typing(Screen screen) {
        return screen.getFocused() instanceof EditBox
                || screen.getFocused() instanceof MultiLineEditBox;
    }
}
