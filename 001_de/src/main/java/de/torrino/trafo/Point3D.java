/*
 * Models a 3D point over CoordTriple's x, y and z and pairs it with Vector3D. add and sub move
 * this point in place, while plus and minus return a moved copy and leave this unchanged.
 * Subtracting another point gives the vector between them.
 */
package de.torrino.trafo;

/**
 * Class for a point in 3D.<br>
 * <br>
 * This class also defines operations on other classes.
 */
public class Point3D extends CoordTriple {
    public static Point3D copy(Point3D p) {
        return (p != null) ? new Point3D(p) : null;
    }

    public Point3D() { }

    public Point3D(CoordTriple ct) {
        super(ct);
    }

    public Point3D(CoordPair cp) {
        super(cp);
    }

    public Point3D(double x, double y, double z) {
        super(x, y, z);
    }

    public boolean isVector() {
        return false;
    }

    public final void add(Vector3D v) {
        add(v.x, v.y, v.z);
    }

    public final Point3D plus(Vector3D v) {
        // Copying first keeps this point unchanged.
        Point3D tmp = new Point3D(this);
        tmp.add(v);
        return tmp;
    }

    public final void sub(Vector3D v) {
        sub(v.x, v.y, v.z);
    }

    public final Point3D minus(Vector3D v) {
        Point3D tmp = new Point3D(this);
        tmp.sub(v);
        return tmp;
    }

    /**
     * Returns the vector from p to this.
     */
    public final Vector3D minus(Point3D p) {
        return new Vector3D(x - p.x, y - p.y, z - p.z);
    }

    public final double distance(Point3D p) {
        return Math.sqrt(distanceSquared(p));
    }

    public final double distanceSquared(Point3D p) {
        final double dx = x - p.x;
        final double dy = y - p.y;
        final double dz = z - p.z;
        // For (0,0,0) and (1,2,2) the sum is 1+4+4 = 9, and distance takes its square root, 3.
        return dx * dx + dy * dy + dz * dz;
    }

    public String toString() {
        return "(" + x + "," + y + "," + z + ")";
    }
}
