/*
 * Models a 2D point over CoordPair's x and y and pairs it with Vector2D. Adding or subtracting a
 * vector moves the point, either in place (add, sub) or on a new copy (plus, minus). The
 * difference of two points is a vector, and distances are built from squared coordinate
 * differences.
 */
package de.torrino.trafo;

/**
 * Class for a point in 2D.<br>
 * <br>
 * This class also defines operations on other classes.
 */
public final class Point2D extends CoordPair {
    public static Point2D copy(Point2D p) {
        // A null point copies to null instead of failing.
        return (p != null) ? new Point2D(p) : null;
    }

    public Point2D() { }

    public Point2D(CoordPair cp) {
        super(cp);
    }

    public Point2D(CoordTriple ct) {
        // Keeps only x and y; the z of ct is dropped.
        super(ct.x, ct.y);
    }

    public Point2D(double x, double y) {
        super(x, y);
    }

    public boolean isVector() {
        return false;
    }

    public final void add(Vector2D v) {
        add(v.x, v.y);
    }

    public final Point2D plus(Vector2D v) {
        Point2D tmp = new Point2D(this);
        tmp.add(v);
        return tmp;
    }

    public final void sub(Vector2D v) {
        sub(v.x, v.y);
    }

    public final Point2D minus(Vector2D v) {
        Point2D tmp = new Point2D(this);
        tmp.sub(v);
        return tmp;
    }

    /**
     * Returns the vector from p to this.
     */
    public final Vector2D minus(Point2D p) {
        // For this at (3,4) and p at (1,1), the result is (2,3).
        return new Vector2D(x - p.x, y - p.y);
    }

    public final double distance(Point2D p) {
        return Math.sqrt(distanceSquared(p));
    }

    public final double distanceSquared(Point2D p) {
        final double dx = x - p.x;
        final double dy = y - p.y;
        return dx * dx + dy * dy;
    }

    public final String toString() {
        return "(" + x + "," + y + ")";
    }
}
