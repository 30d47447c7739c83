package dev.velvevel.search;

import java.util.Objects;

/** Links local content to an item id together with the item's role in that content. */
public record ItemLink(String itemId, Role role) {
	/**
	 * Declaration order is priority: the lowest role is shown as the reason.
	 */
	public enum Role {
		REQUIREMENT,
		REWARD,
		EXPLANATION
	}

	public ItemLink {
		Objects.requireNonNull(itemId);
		Objects.requireNonNull(role);
	}
}
