/*
 * Predicate that is true only when every subpath of the given Shape ends with SEG_CLOSE. A shape
 * with no segments passes, and a MOVETO that arrives while the previous subpath is open, including
 * a lone MOVETO, fails at once.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.PathIterator;

final class ClosedPathTest implements Predicate {

    /**
     * Reused by every call; only segment types are read from it.
     */
    private final double[] coords = new double[6];

    @Override
    public final boolean test(final Object arg) {
        boolean closed = true;
        for (PathIterator i = ((Shape) arg).getPathIterator(null); !i.isDone(); i.next()) {
            switch (i.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    if (!closed) return false;
                    closed = false;
                    break;
                case PathIterator.SEG_LINETO:
                case PathIterator.SEG_QUADTO:
                case PathIterator.SEG_CUBICTO:
                    closed = false;
                    break;
                case PathIterator.SEG_CLOSE:
                    closed = true;
                    break;
            }
        }
        return closed;
    }

}
