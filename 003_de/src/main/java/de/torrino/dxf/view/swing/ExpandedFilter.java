/*
 * Accepts a layer tree node only when its second state is true; a null state never matches.
 */
package de.torrino.dxf.view.swing;

import unnamed.Predicate;

/**
 * Select all expanded layers
 */
final class ExpandedFilter implements Predicate {
	@Override
	public final boolean test(Object e) {
		LayerTreeNode node = (LayerTreeNode) e;
		Boolean s2 = node.getSecondState();
		return (s2 != null && s2.booleanValue());
	}
}
