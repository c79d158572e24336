/*
 * Holds a 2D vector in the x and y fields inherited from CoordPair. It provides length,
 * normalization, the dot product, scaling, and vector and point arithmetic. plus, minus and
 * mult(double) return new objects, while add, sub and normalize change this one. The static copy
 * methods return null for a null argument, and constructors from 3D types drop z.
 */
package de.torrino.trafo;

/**
 * Class for a vector in 2D.<br>
 * <br>
 * This class also defines operations on other classes.
 */

public final class Vector2D extends CoordPair {
    public static Vector2D copy(Vector2D v) {
        return (v != null) ? new Vector2D(v) : null;
    }

    public static Vector2D copy(Vector3D v) {
        return (v != null) ? new Vector2D(v.x, v.y) : null;
    }

    public static Vector2D copy(Point2D p) {
        return (p != null) ? new Vector2D(p.x, p.y) : null;
    }

    /**
     * Costruttore di default.
     */
    public Vector2D() { }

    /**
     * Copyconstructor takes data from a CoordPair object.
     * Used to build an instance from a different one.
     */
    public Vector2D(CoordPair cp) {
        super(cp);
    }

    public Vector2D(Point2D p) {
        x = p.x;
        y = p.y;
    }

    public Vector2D(Vector3D v) {
        x = v.x;
        y = v.y;
    }

    public Vector2D(Point3D p) {
        x = p.x;
        y = p.y;
    }

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double length() {
        return Math.sqrt(x * x + y * y);
    }

    public final double lengthSquared() {
        return x * x + y * y;
    }

    public final void normalize() {
        // Scales by 1/length(), so a zero vector receives an infinite factor.
        this.scale(1 / length());
    }

    public final void add(Vector2D v) {
        add(v.x, v.y);
    }

    public final Vector2D plus(Vector2D v) {
        Vector2D tmp = new Vector2D(this);
        tmp.add(v);
        return tmp;
    }

    public final Point2D plus(Point2D p) {
        Point2D tmp = new Point2D(p);
        tmp.add(this);
        return tmp;
    }

    public final void sub(Vector2D v) {
        sub(v.x, v.y);
    }

    public final Point2D minus(Point2D p) {
        // Subtracting this from a copy of p and negating gives this − p as a point. With this =
        // (5,1) and p = (2,3), the copy becomes (-3,2) and the result (3,-2).
        Point2D tmp = new Point2D(p);
        tmp.sub(this);
        tmp.scale(-1);
        return tmp;
    }

    public final Vector2D minus(Vector2D v) {
        Vector2D tmp = new Vector2D(this);
        tmp.sub(v);
        return tmp;
    }

    /**
     * Returns the dot product, while mult(double) below returns a scaled copy instead.
     */
    public final double mult(Vector2D v) {
        return x * v.x + y * v.y;
    }

    public final Vector2D mult(double scale) {
        return new Vector2D(scale * x, scale * y);
    }

    public final String toString() {
        return "<" + x + "," + y + ">";
    }

    public boolean isVector() {
        return true;
    }
}
