package de.torrino.dxf.view.swing;

import unnamed.Predicate;

/**
 * Select all visible layers
 */
final class VisibleFilter implements Predicate {
	@Override
	public final boolean test(Object e) {
		LayerTreeNode node = (LayerTreeNode) e;
		Boolean s2 = node.getFirstState();
		// A null state fails both this filter and HiddenFilter.
		return (s2 != null && s2.booleanValue());
	}
}
