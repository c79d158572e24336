/*
 * Orders IterablePair objects by comparing only their keys with the wrapped comparator. Any other
 * type throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

final class PairComparator implements Comparator {
    private Comparator comparator;

    PairComparator(Comparator c) {
        comparator = c;
    }

    public final int compare(Object a, Object b) {
        return comparator.compare(((IterablePair) a).key, ((IterablePair) b).key);
    }
}
