/*
 * A Pair that can be iterated, yielding the key and then the value through PairIterator. It also
 * offers a factory method and a comparator that orders pairs by key.
 */
package unnamed;

import java.util.Comparator;
import java.util.Iterator;

public final class IterablePair extends Pair implements Iterable {

    public IterablePair(Object a, Object b) {
        super(a, b);
    }

    public final Iterator iterator() {
        return new PairIterator(this);
    }

    public static Comparator comparingFirst(Comparator c) {
        return new PairComparator(c);
    }

    public static IterablePair of(Object a, Object b) {
        return new IterablePair(a, b);
    }
}
