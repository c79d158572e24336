package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Intersection tests of points, segments and rectangles.
 */
final class IntersectUtil {
    private IntersectUtil() {
    }

    /**
     * Positive when (x, y) lies left of the directed line from (x0, y0) to (x1, y1), negative when
     * right of it, 0 when on it.
     */
    static double orientation(final double x0, final double y0, final double x1, final double y1, final double x, final double y) {
        return (x1 - x0) * (y - y0) - (x - x0) * (y1 - y0);
    }

    /**
     * Touching rectangles intersect, and so do flat ones such as the bounds of a horizontal line.
     */
    static boolean rectsIntersect(final Rectangle2D r1, final Rectangle2D r2) {
        return r1.getMinX() <= r2.getMaxX() && r2.getMinX() <= r1.getMaxX()
            && r1.getMinY() <= r2.getMaxY() && r2.getMinY() <= r1.getMaxY();
    }

    static boolean segmentIntersectsRect(final double x0, final double y0, final double x1, final double y1, final Rectangle2D r) {
        return r.intersectsLine(x0, y0, x1, y1);
    }
}
