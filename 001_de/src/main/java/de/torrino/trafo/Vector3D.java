/*
 * Holds a 3D vector in the x, y and z fields inherited from CoordTriple. It provides length,
 * normalization, dot and cross products, and arithmetic with vectors and points. plus, minus,
 * cross and mult build new objects, while add, sub and normalize change this one. copy returns
 * null for a null argument and sets z to 0 when given a Vector2D.
 */
package de.torrino.trafo;

/**
 * Class for a vector in 3D.<br>
 * <br>
 * This class also defines operations on other classes.<br>
 * <br>
 */
public final class Vector3D extends CoordTriple {
    public static Vector3D copy(Vector3D v) {
        return (v != null) ? new Vector3D(v) : null;
    }

    public static Vector3D copy(Vector2D v) {
        return (v != null) ? new Vector3D(v.x, v.y, 0) : null;
    }

    public static Vector3D copy(Point3D p) {
        return (p != null) ? new Vector3D(p.x, p.y, p.z) : null;
    }

    public Vector3D() { }

    public Vector3D(CoordTriple ct) {
        super(ct);
    }

    public Vector3D(CoordPair cp) {
        super(cp);
    }

    public Vector3D(double x, double y, double z) {
        super(x, y, z);
    }

    public final double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public final double lengthSquared() {
        return x * x + y * y + z * z;
    }

    public final void normalize() {
        // A zero vector makes the factor 1/0, which is infinite.
        this.scale(1 / length());
    }

    public final void add(Vector3D v) {
        add(v.x, v.y, v.z);
    }

    public final Vector3D plus(Vector3D v) {
        Vector3D tmp = new Vector3D(this);
        tmp.add(v);
        return tmp;
    }

    public final Point3D plus(Point3D p) {
        Point3D tmp = new Point3D(p);
        tmp.add(this);
        return tmp;
    }

    public final void sub(Vector3D v) {
        sub(v.x, v.y, v.z);
    }

    public final Point3D minus(Point3D p) {
        // Returns this − p as a point: (5,1,0) minus (2,3,4) gives (3,-2,-4). Unlike
        // Vector2D.minus(Point2D), no negation is needed.
        Point3D tmp = new Point3D(this);
        tmp.sub(p.x, p.y, p.z);
        return tmp;
    }

    public final Vector3D minus(Vector3D v) {
        Vector3D tmp = new Vector3D(this);
        tmp.sub(v);
        return tmp;
    }

    public final double mult(Vector3D v) {
        return x * v.x + y * v.y + z * v.z;
    }

    public final Vector3D cross(Vector3D v) {
        // Cross product: (1,2,3) × (4,5,6) = (2·6 − 3·5, 3·4 − 1·6, 1·5 − 2·4) = (-3,6,-3).
        return new Vector3D(y * v.z - z * v.y,
                            z * v.x - x * v.z,
                            x * v.y - y * v.x);
    }

    public final Vector3D mult(double scale) {
        return new Vector3D(scale * x, scale * y, scale * z);
    }

    public final String toString() {
        return "<" + x + "," + y + "," + z + ">";
    }

    public boolean isVector() {
        return true;
    }
}
