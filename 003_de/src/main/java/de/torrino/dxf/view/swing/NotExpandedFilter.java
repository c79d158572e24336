package de.torrino.dxf.view.swing;

import unnamed.Predicate;

/**
 * Select all layers that are not expanded
 */
final class NotExpandedFilter implements Predicate {
	@Override
	public final boolean test(Object e) {
		LayerTreeNode node = (LayerTreeNode) e;
		Boolean s2 = node.getSecondState();
		// A null state fails both this filter and ExpandedFilter.
		return (s2 != null && !s2.booleanValue());
	}
}
