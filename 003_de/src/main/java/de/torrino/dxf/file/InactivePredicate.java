/*
 * Accepts an entity exactly when its isPaperSpace flag is clear.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

final class InactivePredicate implements Predicate {
    @Override
    public final boolean test(Object o) {
        final DxfEntity o2 = (DxfEntity) o;
        return !o2.isPaperSpace();
    }
}
