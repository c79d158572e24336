/*
 * A 3D point over the inherited x, y and z fields. translate adds a vector's components,
 * translateBy subtracts them, and vectorFrom gives this point minus another as a Vector33, each
 * returning a new object.
 */
package unnamed;

public final class Point32 extends AbstractPoint3 implements Point3, Cloneable {

    static {
        new Point3DCoercer();
        new Point3DWrapper();
    }

    public Point32() {
        super();
    }

    public Point32(AbstractPoint3D p) {
        super(p);
    }

    public Point32(ReadablePoint3D p) {
        super(p);
    }

    public Point32(ReadablePoint2D p) {
        super(p);
    }

    public Point32(double x, double y, double z) {
        super(x, y, z);
    }


    @Override
    public final Point3 translate(Vector3 v) {
        return new Point32(x + v.getX(), y + v.getY(), z + v.getZ());
    }

    @Override
    public final Point3 translateBy(Vector3 v) {
        return new Point32(x - v.getX(), y - v.getY(), z - v.getZ());
    }

    @Override
    public final Vector3 vectorFrom(Point3 other) {
        // Example: with this at (5,5,5) and other at (1,2,3), the result is <4,3,2>.
        return new Vector33(x - other.getX(), y - other.getY(), z - other.getZ());
    }

    @Override
    public final String toString() {
        // Prints in brackets, e.g. [1.0,2.0,3.0].
        return new StringBuilder().append("[").append(x).append(",").append(y).append(",").append(z).append("]").toString();
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final Object get() {
        return this;
    }

}
