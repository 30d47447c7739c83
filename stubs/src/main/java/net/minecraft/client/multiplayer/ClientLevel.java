// Stand-in of Minecraft's ClientLevel: the joined world's enabled features, registries and a small vanilla recipe set.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.BlastingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.item.crafting.StonecutterRecipe;

public class ClientLevel {
    /**
     * The recipes are a fixed set built in the constructor; the game's client level serves the
     * recipes the server sent.
     */
    private final RecipeManager recipeManager = new RecipeManager();

    public ClientLevel() {
        Ingredient planks = Ingredient.of(Items.OAK_PLANKS);
        Ingredient cobblestone = Ingredient.of(Items.COBBLESTONE);
        Ingredient stone = Ingredient.of(Items.STONE);
        Ingredient none = Ingredient.EMPTY;
        add("torch", new ShapedRecipe(1, 2, new ItemStack(Items.TORCH, 4), Ingredient.of(Items.COAL, Items.CHARCOAL), Ingredient.of(Items.STICK)));
        add("stick", new ShapedRecipe(1, 2, new ItemStack(Items.STICK, 4), planks, planks));
        add("oak_planks", new ShapelessRecipe(new ItemStack(Items.OAK_PLANKS, 4), Ingredient.of(Items.OAK_LOG)));
        add("crafting_table", new ShapedRecipe(2, 2, new ItemStack(Items.CRAFTING_TABLE), planks, planks, planks, planks));
        add("chest", new ShapedRecipe(3, 3, new ItemStack(Items.CHEST), planks, planks, planks, planks, none, planks, planks, planks, planks));
        add("furnace", new ShapedRecipe(3, 3, new ItemStack(Items.FURNACE),
                cobblestone, cobblestone, cobblestone, cobblestone, none, cobblestone, cobblestone, cobblestone, cobblestone));
        add("charcoal", new SmeltingRecipe(Ingredient.of(Items.OAK_LOG), new ItemStack(Items.CHARCOAL), 0.15F, 200));
        add("iron_ingot", new SmeltingRecipe(Ingredient.of(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0.7F, 200));
        add("iron_ingot_from_blasting_raw_iron", new BlastingRecipe(Ingredient.of(Items.RAW_IRON), new ItemStack(Items.IRON_INGOT), 0.7F, 100));
        add("stone", new SmeltingRecipe(cobblestone, new ItemStack(Items.STONE), 0.1F, 200));
        add("stone_bricks", new ShapedRecipe(2, 2, new ItemStack(Items.STONE_BRICKS, 4), stone, stone, stone, stone));
        add("stone_bricks_from_stone_stonecutting", new StonecutterRecipe(stone, new ItemStack(Items.STONE_BRICKS)));
        add("stone_slab_from_stone_stonecutting", new StonecutterRecipe(stone, new ItemStack(Items.STONE_SLAB, 2)));
    }

    private void add(String name, Recipe<?> recipe) {
        recipeManager.add(new RecipeHolder<>(ResourceLocation.withDefaultNamespace(name), recipe));
    }

    public FeatureFlagSet enabledFeatures() {
        // Always the default flags, not the set the server enabled.
        return FeatureFlags.DEFAULT_FLAGS;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public RegistryAccess registryAccess() {
        // Always empty, where the game gives the registries synced from the server.
        return RegistryAccess.EMPTY;
    }
}
