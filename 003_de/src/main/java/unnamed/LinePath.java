package unnamed;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

/**
 * A shape built segment by segment, like java.awt.geom.GeneralPath.
 */
public interface LinePath extends Shape {

    int getWindingRule();

    void setWindingRule(int rule);

    void moveTo(double x, double y);

    void moveTo(Point2 point);

    void moveTo(Point3 point);

    void lineTo(double x, double y);

    void lineTo(Point2 point);

    void lineTo(Point3 point);

    void quadTo(double x1, double y1, double x2, double y2);

    void curveTo(double x1, double y1, double x2, double y2, double x3, double y3);

    void closePath();

    void append(Shape s, boolean connect);

    void append(PathIterator pi, boolean connect);

    void reset();

    void trimToSize();

    void transform(AffineTransform at);

    boolean isEmpty();

    /**
     * The number of points, control points included.
     */
    int getPointCount();

    /**
     * Removes the last segment if it is a move.
     */
    void removeTrailingMove();

    /**
     * A transformed copy; this path stays as it is.
     */
    LinePath transformed(AffineTransform transform);

    default void close() {
        closePath();
    }

    default void cubicTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        curveTo(x1, y1, x2, y2, x3, y3);
    }

    default void clear() {
        reset();
    }

    default void appendShape(Shape s, boolean connect) {
        append(s, connect);
    }
}
