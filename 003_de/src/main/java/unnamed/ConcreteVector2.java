/*
 * A 2D vector over the inherited x and y fields whose arithmetic methods return a new
 * ConcreteVector2, except normalize, which can return this or ZERO.
 */
package unnamed;

public final class ConcreteVector2 extends AbstractPoint2 implements Vector2 {

    static {
        new Vector2DCoercer();
        new Vector2DWrapper();
    }

    ConcreteVector2() {
        super();
    }

    public ConcreteVector2(AbstractPoint2D p) {
        super(p);
    }

    public ConcreteVector2(ReadablePoint2D p) {
        super(p);
    }

    public ConcreteVector2(double x, double y) {
        super(x, y);
    }

    @Override
    public final double length() {
        return Math.sqrt((x * x) + (y * y));
    }

    @Override
    public final double lengthSquared() {
        return (x * x) + (y * y);
    }

    @Override
    public final Vector2 normalize() {

        double lenSq;

        // Exact length 1 returns this and length 0 returns ZERO, which avoids dividing by zero.
        // Otherwise (3,4) has lenSq 25 and invLen 0.2, and becomes (0.6,0.8).
        if ((lenSq = lengthSquared()) == 1.0) {
            return this;
        } else if (lenSq == 0.0) {
            return ZERO;
        }

        final double invLen = 1.0 / Math.sqrt(lenSq);

        return new ConcreteVector2(x * invLen, y * invLen);
    }

    @Override
    public final Vector2 scale(double factor) {
        return new ConcreteVector2(factor * x, factor * y);
    }

    @Override
    public final Vector2 add(Vector2 v) {
        return new ConcreteVector2(x + v.getX(), y + v.getY());
    }

    @Override
    public final Vector2 rotate(double angle) {
        // Rotates counterclockwise by angle radians about the origin, so (1,0) by pi/2 gives about
        // (0,1).
        final double cos = Math.cos(angle);
        final double sin = Math.sin(angle);
        return new ConcreteVector2((x * cos) - (y * sin), (x * sin) + (y * cos));
    }

    @Override
    public final String toString() {
        return new StringBuilder().append("<").append(x).append(",").append(y).append(">").toString();
    }

    @Override
    public final Object get() {
        return this;
    }

}
