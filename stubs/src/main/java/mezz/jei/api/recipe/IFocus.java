// Stand-in of JEI's IFocus: an ingredient with the role it plays in the recipes to show.
package mezz.jei.api.recipe;

public interface IFocus<V> {
}
