/*
 * Accepts an entity exactly when its isPaperSpace flag is set.
 */
package de.torrino.dxf.file;

import unnamed.Predicate;

final class ActivePredicate implements Predicate {
    @Override
    public final boolean test(Object o) {
        final DxfEntity o2 = (DxfEntity) o;
        return o2.isPaperSpace();
    }
}
