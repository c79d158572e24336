package unnamed;

import java.util.Comparator;

/**
 * A comparator that compares {@link Vertex} points by their y-coordinate first, then by their x-coordinate.<br>
 * <p>
 * Normally this should only be provided through {@link unnamed.PolygonUtil#pointOrder}.
 * </p>
 */
final class PointOrderComparator implements Comparator {
    /** {@inheritDoc} */
    public final int compare (Object pt1, Object pt2) {
        final Vertex p1 = (Vertex)pt1, p2 = (Vertex)pt2;

        // Comparing the sign of the difference makes 0.0 and -0.0 equal. For example, (1, 2)
        // against (5, 1) returns 1.
        final double dy = p1.getY() - p2.getY();
        if (dy > 0.0) return 1;
        else if (dy < 0.0) return -1;
        else {
            // Points with equal y are ordered by x.
            final double dx = p1.getX() - p2.getX();
            if (dx > 0.0) return 1;
            else if (dx < 0.0) return -1;
            else return 0;
        }
    }
}
