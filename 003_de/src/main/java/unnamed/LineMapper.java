/*
 * Maps an x interval, key as start and value as end, to a Line2D by placing both ends at the fixed
 * scanline y and passing them through the given transform.
 */
package unnamed;

import java.awt.geom.Line2D;

final class LineMapper implements Function /*<IterablePair, Line2D>*/ {
    LineMapper (Transform rotate, double y) {
        this.rotate = rotate;
        this.y = y;
    }

    @Override
    public final Object apply (Object arg0) {
        final IterablePair interval = (IterablePair) arg0;
        final Point2 p0 = rotate.transform (new ConcretePoint2 (((Double) interval.key).doubleValue(), y));
        final Point2 p1 = rotate.transform (new ConcretePoint2 (((Double) interval.value).doubleValue(), y));
        return new Line2D .Double (p0.getX(), p0.getY(), p1.getX(), p1.getY());
    }

    private Transform rotate;
    private double y;
}
