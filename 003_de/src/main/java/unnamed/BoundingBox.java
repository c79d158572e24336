package unnamed;

import java.awt.geom.Rectangle2D;

/**
 * Axis aligned box that grows to hold every point, shape and box added to it. It starts without
 * any point, and so not valid.
 */
public class BoundingBox implements MutableBounds, CurveSink {
    private Point33 min;
    private Point33 max;

    public BoundingBox() {
    }

    /**
     * Copies the corners of the given box; an invalid box gives an invalid copy.
     */
    public BoundingBox(final Bounds bounds) {
        this.add(bounds);
    }

    /**
     * A flat box at z = 0. An empty rectangle still gives its corners.
     */
    public BoundingBox(final Rectangle2D rect) {
        this.add(rect.getMinX(), rect.getMinY(), 0.0);
        this.add(rect.getMaxX(), rect.getMaxY(), 0.0);
    }

    public final boolean isValid() {
        return this.min != null;
    }

    public final Point33 getMin() {
        return this.min == null ? null : new Point33(this.min);
    }

    public final Point33 getMax() {
        return this.max == null ? null : new Point33(this.max);
    }

    public final Point33 getCenter() {
        return this.min == null ? null : new Point33((this.min.x + this.max.x) / 2, (this.min.y + this.max.y) / 2, (this.min.z + this.max.z) / 2);
    }

    public final Vector32 getSize() {
        return this.min == null ? new Vector32() : new Vector32(this.max.x - this.min.x, this.max.y - this.min.y, this.max.z - this.min.z);
    }

    public final Vector32 getExtent() {
        return this.getSize();
    }

    public final void add(final double x, final double y, final double z) {
        if (this.min == null) {
            this.min = new Point33(x, y, z);
            this.max = new Point33(x, y, z);
        } else {
            this.min.setXYZ(Math.min(this.min.x, x), Math.min(this.min.y, y), Math.min(this.min.z, z));
            this.max.setXYZ(Math.max(this.max.x, x), Math.max(this.max.y, y), Math.max(this.max.z, z));
        }
    }

    public final void add(final ReadablePoint3D p) {
        this.add(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Adds the point at z = 0.
     */
    public final void add(final ReadablePoint2D p) {
        this.add(p.getX(), p.getY(), 0.0);
    }

    /**
     * Adds both corners of a valid box; an invalid one adds nothing.
     */
    public final void add(final Bounds bounds) {
        if (bounds != null && bounds.isValid()) {
            this.add(bounds.getMin());
            this.add(bounds.getMax());
        }
    }

    public final void include(final ReadablePoint3D p) {
        this.add(p);
    }

    public final void include(final ReadablePoint2D p) {
        this.add(p);
    }

    public final void include(final Bounds bounds) {
        this.add(bounds);
    }

    public final void includePoint(final ReadablePoint3D p) {
        this.add(p);
    }

    public final void addPoint(final double x, final double y, final double z) {
        this.add(x, y, z);
    }

    /**
     * Moves both corners; an invalid box stays invalid.
     */
    public final void translate(final double dx, final double dy, final double dz) {
        if (this.min != null) {
            this.min.setXYZ(this.min.x + dx, this.min.y + dy, this.min.z + dz);
            this.max.setXYZ(this.max.x + dx, this.max.y + dy, this.max.z + dz);
        }
    }

    public final void addPoint(final Point3 p) {
        this.add(p);
    }

    public final void addShape(final Point2 p) {
        this.add(p);
    }

    public final void addCurve(final Bounds segments) {
        this.add(segments);
    }

    public String toString() {
        return this.min == null ? "BoundingBox[]" : "BoundingBox[" + this.min + " - " + this.max + "]";
    }
}
