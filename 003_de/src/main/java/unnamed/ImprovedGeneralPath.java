/*
 * A PathData subclass that can be built from any Shape with each coordinate passed through a
 * transform, and that answers containment and intersection by walking its segments from
 * Areas.segmentsOf. The two transforming constructors share the same walk: one uses a 3D scratch
 * point with z fixed at 0, the other a 2D point. contains and intersects first reject by bounding
 * box, then ask each segment. transformed returns a transformed copy and leaves this path
 * unchanged.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.List;

final class ImprovedGeneralPath extends PathData {
    public ImprovedGeneralPath() {
        super();
    }

    public ImprovedGeneralPath(int windingRule) {
        super(windingRule);
    }

    public ImprovedGeneralPath(int windingRule, int initialCapacity) {
        super(windingRule, initialCapacity);
    }

    public ImprovedGeneralPath(Shape shape) {
        super(shape);
    }

    public ImprovedGeneralPath(Shape tPath, Transform2 shComp) {
        // The source is read without an AffineTransform because shComp does the mapping. Copying
        // the winding rule keeps the fill semantics of the source.
        PathIterator iter = tPath.getPathIterator(null);
        setWindingRule(iter.getWindingRule());
        double[] coords = new double[6];
        // One scratch point serves every coordinate. For quad and cubic segments, each control
        // point is copied into locals before tmp is overwritten by the next coordinate, otherwise
        // it would be lost.
        Point33 tmp = new Point33();
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // z is fixed at 0 for every coordinate, since the source path is only 2D.
                    tmp.setXYZ(coords[0], coords[1], 0.0);
                    shComp.transformInPlace(tmp);
                    moveTo(tmp);
                    break;
                case PathIterator.SEG_LINETO:
                    tmp.setXYZ(coords[0], coords[1], 0.0);
                    shComp.transformInPlace(tmp);
                    lineTo(tmp);
                    break;
                case PathIterator.SEG_QUADTO: {
                    tmp.setXYZ(coords[0], coords[1], 0.0);
                    shComp.transformInPlace(tmp);
                    double x1 = tmp.x, y1 = tmp.y;
                    tmp.setXYZ(coords[2], coords[3], 0.0);
                    shComp.transformInPlace(tmp);
                    quadTo(x1, y1, tmp.x, tmp.y);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    tmp.setXYZ(coords[0], coords[1], 0.0);
                    shComp.transformInPlace(tmp);
                    double x1 = tmp.x, y1 = tmp.y;
                    tmp.setXYZ(coords[2], coords[3], 0.0);
                    shComp.transformInPlace(tmp);
                    double x2 = tmp.x, y2 = tmp.y;
                    tmp.setXYZ(coords[4], coords[5], 0.0);
                    shComp.transformInPlace(tmp);
                    curveTo(x1, y1, x2, y2, tmp.x, tmp.y);
                    break;
                }
                // A close segment carries no coordinates, so nothing is transformed here.
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
            iter.next();
        }
    }

    public ImprovedGeneralPath(Shape tPath, Transform shComp) {
        PathIterator iter = tPath.getPathIterator(null);
        setWindingRule(iter.getWindingRule());
        double[] coords = new double[6];
        // Same walk as the constructor above, but with a 2D scratch point and a Transform.
        Point22 tmp = new Point22();
        while (!iter.isDone()) {
            switch (iter.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    tmp.setXY(coords[0], coords[1]);
                    shComp.transformInPlace(tmp);
                    moveTo(tmp);
                    break;
                case PathIterator.SEG_LINETO:
                    tmp.setXY(coords[0], coords[1]);
                    shComp.transformInPlace(tmp);
                    lineTo(tmp);
                    break;
                case PathIterator.SEG_QUADTO: {
                    tmp.setXY(coords[0], coords[1]);
                    shComp.transformInPlace(tmp);
                    double x1 = tmp.x, y1 = tmp.y;
                    tmp.setXY(coords[2], coords[3]);
                    shComp.transformInPlace(tmp);
                    quadTo(x1, y1, tmp.x, tmp.y);
                    break;
                }
                case PathIterator.SEG_CUBICTO: {
                    tmp.setXY(coords[0], coords[1]);
                    shComp.transformInPlace(tmp);
                    double x1 = tmp.x, y1 = tmp.y;
                    tmp.setXY(coords[2], coords[3]);
                    shComp.transformInPlace(tmp);
                    double x2 = tmp.x, y2 = tmp.y;
                    tmp.setXY(coords[4], coords[5]);
                    shComp.transformInPlace(tmp);
                    curveTo(x1, y1, x2, y2, tmp.x, tmp.y);
                    break;
                }
                case PathIterator.SEG_CLOSE:
                    closePath();
                    break;
            }
            iter.next();
        }
    }

    private ImprovedGeneralPath(ImprovedGeneralPath other) {
        super(other);
    }

    @Override
    public final boolean contains(double x, double y) {
        // With fewer than two points there is nothing to enclose, so the segments are not walked.
        if (getPointCount() < 2) {
            return false;
        } else {
            // Sums the segmentIndexAt values. Under even-odd the point is inside when the total
            // is odd. Under any other rule it is inside when the total is nonzero, so
            // +1 and -1 cancel to 0 and mean outside.
            int count = 0;
            for (ControlPointShape segment : Areas.segmentsOf(this))
                count += segment.segmentIndexAt(x, y);
            // For example, two segments each contributing +1 give a total of 2. That is outside
            // under even-odd but inside under any other rule.
            if (getWindingRule() == PathIterator.WIND_EVEN_ODD) {
                if (count % 2 != 0) {
                    return true;
                }
            } else {
                if (count != 0) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public final boolean contains(double x, double y, double width, double height) {
        if (getPointCount() < 2) {
            return false;
        } else {
            // A rectangle that is not inside the bounding box cannot be inside the path.
            if (!getBounds2D().contains(x, y, width, height))
                return false;

            // True as soon as one single segment contains the whole rectangle. Containment spread
            // across several segments is not combined.
            for (ControlPointShape segment : Areas.segmentsOf(this)) {
                if (segment.contains(x, y, width, height))
                    return true;
            }
            return false;
        }
    }

    @Override
    public final boolean intersects(double x, double y, double width, double height) {
        Rectangle2D thisBounds = getBounds2D();
        // The bounding-box shortcut is skipped when the box has zero width or height, as a
        // horizontal or vertical line does. Rectangle2D.intersects treats such a box as empty and
        // would wrongly reject it.
        if (thisBounds.getWidth() != 0.0 && thisBounds.getHeight() != 0.0 && !thisBounds.intersects(x, y, width, height))
            return false;

        for (ControlPointShape segment : Areas.segmentsOf(this)) {
            if (segment.intersects(x, y, width, height))
                return true;
        }
        return false;
    }

    @Override
    public final LinePath transformed(AffineTransform transform) {
        // The copy is made first, so this path is never modified. A null transform yields a plain
        // copy.
        ImprovedGeneralPath copy = new ImprovedGeneralPath(this);
        if (transform != null)
            copy.transform(transform);
        return copy;
    }

    @Override
    public final String toString() {
        // The number reported as segments is getPointCount().
        return String.format("ImprovedGeneralPath(%d segments)", getPointCount());
    }
}
