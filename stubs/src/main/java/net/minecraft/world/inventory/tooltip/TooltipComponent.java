// Stand-in of Minecraft's TooltipComponent: extra image data a tooltip may show.
package net.minecraft.world.inventory.tooltip;

public interface TooltipComponent {
}
