/*
 * A Shape built from an ordered list of points that can grow by points and segments, be closed at
 * an index, be measured, and be queried per segment. ImprovedGeneralPath sums segmentIndexAt over
 * segments to decide whether a point lies inside.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface ControlPointShape extends Shape, Iterable {
    public Point2D[] getPoints();

    public void reset();

    public void setClosedAt(int index);

    public void normalize();

    public boolean isClosed();

    public int size();

    public void moveTo(double x, double y);

    public void addPoint(Point2D point);

    public void addSegment(Point2 point);

    public void addSegmentWithControl(Point3 point3);

    public double getLength();

    public Point2D getPointAt(int index);

    public Point2D getFirstPoint();

    public Point2D getLastPoint();

    public boolean intersectsRect(Rectangle2D rect);

    public int segmentIndexAt(double x, double y);
}
