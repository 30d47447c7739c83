// Stand-in of JEI's IIngredientType: a kind of ingredient, such as item stacks.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
