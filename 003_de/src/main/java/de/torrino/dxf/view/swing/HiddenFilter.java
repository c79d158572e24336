/*
 * Accepts a layer tree node only when its first state is false; a null state never matches.
 */
package de.torrino.dxf.view.swing;

import unnamed.Predicate;

/**
 * Select all hidden layers
 */
final class HiddenFilter implements Predicate {
	@Override
	public final boolean test(Object e) {
		LayerTreeNode node = (LayerTreeNode) e;
		Boolean s2 = node.getFirstState();
		return (s2 != null && !s2.booleanValue());
	}
}
