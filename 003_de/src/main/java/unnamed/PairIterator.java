/*
 * Walks an IterablePair in two steps, key then value, with index counting from 0 to 2. A third
 * next throws NoSuchElementException, and remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PairIterator implements Iterator {
    private int index;
    private IterablePair pair;

    PairIterator(IterablePair p) {
        pair = p;
        index = 0;
    }

    public final boolean hasNext() {
        return index < 2;
    }

    public final Object next() {
        if (index < 2) {
            // The switch sees the old index, so 0 returns the key and 1 returns the value, each
            // moving the index forward.
            switch (index++) {
                case 0:
                    return pair.key;
                case 1:
                    return pair.value;
            }
        }
        throw new NoSuchElementException("Cannot iterate more than twice in a Pair!");
    }

    public final void remove() {
        throw new UnsupportedOperationException("Cannot remove Pair item!");
    }
}
