/*
 * A 3D vector over the inherited x, y and z fields that offers length, dot and cross products and
 * scaling. The arithmetic methods return new Vector33 objects, while normalize can return this or
 * ZERO.
 */
package unnamed;

public final class Vector33 extends AbstractPoint3 implements Vector3, Cloneable {

    static {
        new Vector3DCoercer();
        new Vector3DWrapper();
    }

    Vector33() {
        super();
    }

    public Vector33(AbstractPoint3D p) {
        super(p);
    }

    public Vector33(ReadablePoint3D p) {
        super(p);
    }

    public Vector33(ReadablePoint2D p) {
        super(p);
    }

    public Vector33(double x, double y, double z) {
        super(x, y, z);
    }

    @Override
    public final double length() {
        return Math.sqrt((x * x) + (y * y) + (z * z));
    }

    @Override
    public final double lengthSquared() {
        return (x * x) + (y * y) + (z * z);
    }

    @Override
    public final Vector3 normalize() {

        double lenSq;

        // Exact length 1 returns this and zero length returns ZERO, so no division by zero occurs.
        // For example, (0,3,4) has lenSq 25 and becomes (0,0.6,0.8).
        if ((lenSq = lengthSquared()) == 1.0) {
            return this;
        } else if (lenSq == 0.0) {
            return ZERO;
        }

        final double invLen = 1.0 / Math.sqrt(lenSq);

        return new Vector33(x * invLen, y * invLen, z * invLen);
    }

    @Override
    public final Vector3 scale(double factor) {
        return new Vector33(factor * x, factor * y, factor * z);
    }

    @Override
    public final double dot(Vector3 v) {
        // Sums the componentwise products, giving zero for perpendicular vectors such as <1,0,0>
        // and <0,1,0>.
        return (x * v.getX()) + (y * v.getY()) + (z * v.getZ());
    }

    @Override
    public final Vector3 cross(Vector3 v) {

        double vX = v.getX();
        double vY = v.getY();
        double vZ = v.getZ();

        // Computes the right-handed cross product, so <1,0,0> cross <0,1,0> gives <0,0,1>. The
        // components of v are read once into locals.
        return new Vector33((y * vZ) - (z * vY), (z * vX) - (x * vZ), (x * vY) - (y * vX));
    }

    @Override
    public final Vector3 divide(double divisor) {
        return new Vector33(divisor * x, divisor * y, divisor * z);
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("<").append(x).append(",").append(y).append(",").append(z).append(">").toString();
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
