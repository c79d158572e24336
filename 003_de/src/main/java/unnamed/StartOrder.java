/*
 * Orders edges by start y ascending, then start x; the hatching sweep sorts by this so edges are
 * reached from the list head.
 */
package unnamed;

import java.util.Comparator;

final class StartOrder implements Comparator/*<Edge2, Edge2>*/ {
    @Override
    public final int compare (Object _firstE, Object _secondE) {
        final Edge2 firstE = (Edge2) _firstE;
        final Edge2 secondE = (Edge2) _secondE;
        int diff;
        diff = Double.compare (firstE.startY, secondE.startY);
        if (diff == 0) {
            return Double.compare (firstE.startX, secondE.startX);
        } else {
            return diff;
        }
    }
}
