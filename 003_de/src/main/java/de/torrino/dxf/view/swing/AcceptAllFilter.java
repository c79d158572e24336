package de.torrino.dxf.view.swing;

import unnamed.Predicate;

/**
 * {@link Predicate} that accepts everything.
 *
 */
final class AcceptAllFilter implements Predicate {
    @Override
    public final boolean test(final Object node) {
        // Every node passes, null included.
        return true;
    }
}
