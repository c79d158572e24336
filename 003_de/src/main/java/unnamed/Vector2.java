package unnamed;

/** A two dimensional vector.
 */
public interface Vector2 extends ValueSupplier, ReadablePoint2D
{
    /** The zero vector.
     */
    final static Vector2 ZERO = new ConcreteVector2();

    /** The x unit vector (length 1) that can be used to construct other vectors.
     */
    final static Vector2 UNIT_X = new ConcreteVector2(1.0, 0.0);

    /** The y unit vector (length 1) that can be used to construct other vectors.
     */
    final static Vector2 UNIT_Y = new ConcreteVector2(0.0, 1.0);

    /**
     * Evaluated in declaration order after the constants above, while the interface initializes,
     * so checkInit runs once.
     */
    final static boolean initialized = checkInit();

    /**
     * Every vector built here is discarded and nothing refers to it; only side effects of
     * ConcreteVector2 construction remain, and the method always returns true.
     */
    static boolean checkInit()
    {
        // create the negative unit vectors
        new ConcreteVector2(-1.0, 0.0);
        new ConcreteVector2(0.0, -1.0);

        // create a vector with invalid coordinates
        new ConcreteVector2(Double.NaN, Double.NaN);

        return true;
    }

    /** Returns the length of the vector.
     * @return the length of the vector
     */
    double length();

    /** Returns the squared length of the vector. This will be a cheaper
     * as lengthSquared() could be computed without waiting for the computation
     * of the square root.
     * @return the length of the vector squared
     */
    double lengthSquared();

    /** Returns the normalized vector with the length of one.
     * @return a new vector with the length one.
     */
    Vector2 normalize();

    /** Scalar multiplication.
     * @param factor the scalar
     * @return the multiplication result
     */
    Vector2 scale(double factor);

    /** Addition.
     * @param v the vector to add
     * @return the addition result of this vector and the other vector
     */
    Vector2 add(Vector2 v);

    /** Rotation by a given angle.
     * @param angle the angle
     * @return the rotation result of this vector and the angle
     */
    Vector2 rotate(double angle);
}
