/*
 * Mutable 2D vector built on the inherited x and y fields, with length, normalisation, scaling,
 * addition, dot product and rotation. Most results are new objects and leave this vector
 * unchanged, while normalizeInPlace rewrites x and y.
 */
package unnamed;

public final class Vector22 extends AbstractPoint2D implements Vector2, Cloneable {
    static {
        // Creates the two factory objects once, at class load; they are not kept.
        new Vector2Factory();
        new Vector2PointFactory();
    }

    public Vector22() {
    }

    public Vector22(final AbstractPoint2D abstractPoint2D) {
        super(abstractPoint2D);
    }

    public Vector22(final ReadablePoint2D readablePoint2D) {
        super(readablePoint2D);
    }

    public Vector22(final double n, final double n2) {
        super(n, n2);
    }

    public final double length() {
        return Math.sqrt(this.x * this.x + this.y * this.y);
    }

    public final double lengthSquared() {
        return this.x * this.x + this.y * this.y;
    }

    public final Vector2 normalize() {
        final double lengthSquared;
        // An exact squared length of 1 skips the square root and returns a copy. A zero vector
        // returns ZERO instead of dividing by 0.
        if ((lengthSquared = this.lengthSquared()) == 1.0) {
            return new ConcreteVector2(this);
        }
        if (lengthSquared == 0.0) {
            return ZERO;
        }
        // For (3, 4), lengthSquared is 25 and n is 0.2, so the result is (0.6, 0.8).
        final double n = 1.0 / Math.sqrt(lengthSquared);
        return new ConcreteVector2(n * this.x, n * this.y);
    }

    public final Vector2 scale(final double n) {
        return new ConcreteVector2(n * this.x, n * this.y);
    }

    public final Vector2 add(final Vector2 vector2) {
        return new ConcreteVector2(this.x + vector2.getX(), this.y + vector2.getY());
    }

    /**
     * Returns false only for the zero vector, which is left as it is.
     */
    public final boolean normalizeInPlace() {
        final double lengthSquared;
        if ((lengthSquared = this.lengthSquared()) == 1.0) {
            return true;
        }
        if (lengthSquared != 0.0) {
            final double n = 1.0 / Math.sqrt(lengthSquared);
            final AbstractPoint2D abstractPoint2D = this;
            if (n != 1.0) {
                abstractPoint2D.x *= n;
                abstractPoint2D.y *= n;
            }
            return true;
        }
        return false;
    }

    public final double dot(final Vector22 vector22) {
        return this.x * vector22.x + this.y * vector22.y;
    }

    public final String toString() {
        return new StringBuilder("<").append(this.x).append(",").append(this.y).append(">").toString();
    }

    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    private Vector22 cloneVector() {
        try {
            return (Vector22)this.clone();
        }
        catch (CloneNotSupportedException ex) {
            throw new InternalError();
        }
    }

    /**
     * Uses only x and y, so the point's z is ignored.
     */
    public static double lengthXY(final ReadablePoint3D readablePoint3D) {
        final double x = readablePoint3D.getX();
        final double y = readablePoint3D.getY();
        return Math.sqrt(x * x + y * y);
    }

    @Override
    public final Vector2 rotate(final double n) {
        final double cos = Math.cos(n);
        final double sin = Math.sin(n);
        return new Vector22(cos * this.x - sin * this.y, sin * this.x + cos * this.y);
    }

    @Override
    public final Object get() {
        return this.cloneVector();
    }
}
