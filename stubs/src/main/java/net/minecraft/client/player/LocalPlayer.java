// Stand-in of Minecraft's LocalPlayer: messages, health, inventory and the open menu.
package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

public class LocalPlayer {
    private final Inventory inventory = new Inventory();
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    public float health = 20;
    private String lastMessage = "";

    public Inventory getInventory() {
        return inventory;
    }

    public boolean isDeadOrDying() {
        return health <= 0;
    }

    /**
     * Only stores the prefixed text for lastMessage(); Minecraft's LocalPlayer shows the message
     * in chat or on the action bar.
     */
    public void displayClientMessage(Component message, boolean actionBar) {
        lastMessage = (actionBar ? "[action bar] " : "[chat] ") + message.getString();
    }

    public String lastMessage() {
        return lastMessage;
    }
}
