/*
 * Mutable 3D vector built on the inherited x, y and z fields. Factories that accept null build it
 * from 2D or 3D points. The overloads typed on Vector3 read through getters and return Vector33,
 * while those typed on Vector32 read fields directly and return Vector32. Only normalizeInPlace
 * changes this vector; the other vector-returning methods leave it unchanged.
 */
package unnamed;

public final class Vector32 extends AbstractPoint3D implements Vector3 {
    /**
     * Returns null for null input, so callers can pass optional points.
     */
    public static Vector32 fromPoint2(final ReadablePoint2D readablePoint2D) {
        if (readablePoint2D != null) {
            return new Vector32(readablePoint2D);
        }
        return null;
    }

    public static Vector32 fromPoint3(final ReadablePoint3D readablePoint3D) {
        if (readablePoint3D != null) {
            return new Vector32(readablePoint3D);
        }
        return null;
    }

    public Vector32() {
    }

    public Vector32(final AbstractPoint3D abstractPoint3D) {
        super(abstractPoint3D);
    }

    public Vector32(final ReadablePoint3D readablePoint3D) {
        super(readablePoint3D);
    }

    public Vector32(final ReadablePoint2D readablePoint2D) {
        super(readablePoint2D);
    }

    public Vector32(final double n, final double n2, final double n3) {
        super(n, n2, n3);
    }

    public final double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z);
    }

    public final double lengthSquared() {
        return this.x * this.x + this.y * this.y + this.z * this.z;
    }

    /**
     * An exact squared length of 1 returns at once, and a zero vector is left as it is and gives
     * false. Otherwise scale3 multiplies by 1 / length, so (0, 3, 4) becomes (0, 0.6, 0.8).
     */
    public final boolean normalizeInPlace() {
        final double lengthSquared;
        if ((lengthSquared = this.lengthSquared()) == 1.0) {
            return true;
        }
        if (lengthSquared != 0.0) {
            this.scale3(1.0 / Math.sqrt(lengthSquared));
            return true;
        }
        return false;
    }

    @Override
    public final Vector3 normalize() {
        final double lengthSquared;
        if ((lengthSquared = this.lengthSquared()) == 1.0) {
            return new Vector33(this);
        }
        // Zero length returns the shared ZERO constant instead of dividing by 0.
        if (lengthSquared == 0.0) {
            return ZERO;
        }
        final double n = 1.0 / Math.sqrt(lengthSquared);
        return new Vector33(n * this.x, n * this.y, n * this.z);
    }

    public final Vector3 scale(final double n) {
        return new Vector33(n * this.x, n * this.y, n * this.z);
    }

    public final double dot(final Vector3 vector3) {
        return this.x * vector3.getX() + this.y * vector3.getY() + this.z * vector3.getZ();
    }

    /**
     * Right-handed cross product: (1, 0, 0) x (0, 1, 0) gives (0, 0, 1).
     */
    public final Vector3 cross(final Vector3 vector3) {
        final double x = vector3.getX();
        final double y = vector3.getY();
        final double z = vector3.getZ();
        return new Vector33(this.y * z - this.z * y, this.z * x - this.x * z, this.x * y - this.y * x);
    }

    public final double dot(final Vector32 vector32) {
        return this.x * vector32.x + this.y * vector32.y + this.z * vector32.z;
    }

    /**
     * Same formula as the Vector3 overload, but it reads fields directly and returns a Vector32.
     */
    public final Vector32 cross(final Vector32 vector32) {
        return new Vector32(this.y * vector32.z - this.z * vector32.y, this.z * vector32.x - this.x * vector32.z, this.x * vector32.y - this.y * vector32.x);
    }

    public final Vector32 scaled(final double n) {
        return new Vector32(n * this.x, n * this.y, n * this.z);
    }

    public final String toString() {
        return new StringBuilder("<").append(this.x).append(",").append(this.y).append(",").append(this.z).append(">").toString();
    }

    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Vector32 cloneVector() {
        try {
            return (Vector32)this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * Reads through the interface getters, so it works on any ReadablePoint3D, not only on
     * vectors.
     */
    public static double lengthXYZ(final ReadablePoint3D readablePoint3D) {
        final double x = readablePoint3D.getX();
        final double y = readablePoint3D.getY();
        final double z = readablePoint3D.getZ();
        return Math.sqrt(x * x + y * y + z * z);
    }

    @Override
    public final Vector3 divide(final double n) {
        return this.scaled(n);
    }

    @Override
    public final Object get() {
        return this.cloneVector();
    }

    static {
        // Creates both factory objects once, at class load; they are not kept.
        new Vector3PointFactory();
        new Vector3RawFactory();
    }
}
