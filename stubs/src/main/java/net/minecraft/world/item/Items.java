// Stand-in of Minecraft's Items: the few vanilla items the host's recipes use, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item BOOK = register("book");
    public static final Item TORCH = register("torch");
    public static final Item STICK = register("stick");
    public static final Item COAL = register("coal");
    public static final Item CHARCOAL = register("charcoal");
    public static final Item OAK_LOG = register("oak_log");
    public static final Item OAK_PLANKS = register("oak_planks");
    public static final Item CRAFTING_TABLE = register("crafting_table");
    public static final Item CHEST = register("chest");
    public static final Item COBBLESTONE = register("cobblestone");
    public static final Item STONE = register("stone");
    public static final Item STONE_BRICKS = register("stone_bricks");
    public static final Item STONE_SLAB = register("stone_slab");
    public static final Item FURNACE = register("furnace");
    public static final Item RAW_IRON = register("raw_iron");
    public static final Item IRON_INGOT = register("iron_ingot");

    private Items() {
    }

    private static Item register(String name) {
        // Every item here is a plain Item; in Minecraft, block items such as torch, stone or chest
        // are BlockItems tied to their blocks.
        return BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace(name), new Item());
    }
}
