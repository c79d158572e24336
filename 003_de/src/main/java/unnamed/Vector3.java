package unnamed;

/** A vector in three dimensional space.
 */
public interface Vector3 extends ValueSupplier, ReadablePoint3D
{
    /** The zero vector.
     */
    final static Vector3 ZERO = new Vector33();

    /** The X unit vector (length 1) that can be used to construct other vectors.
     */
    final static Vector3 UNIT_X = new Vector33(1.0, 0.0, 0.0);

    /** The Y unit vector (length 1) that can be used to construct other vectors.
     */
    final static Vector3 UNIT_Y = new Vector33(0.0, 1.0, 0.0);

    /** The Z unit vector (length 1) that can be used to construct other vectors.
     */
    final static Vector3 UNIT_Z = new Vector33(0.0, 0.0, 1.0);

    /**
     * Declared before initialized, so createNegUnitZ runs first; both run once while the interface
     * initializes.
     */
    final static Vector3 NEG_UNIT_Z = createNegUnitZ();
    final static boolean initialized = checkInit();

    /**
     * Builds all three negative unit vectors but keeps only -Z; the -X and -Y instances are
     * discarded right away.
     */
    static Vector3 createNegUnitZ()
    {
        // create the negative unit vectors
        new Vector33(-1.0, 0.0, 0.0);
        new Vector33(0.0, -1.0, 0.0);
        return new Vector33(0.0, 0.0, -1.0);
    }

    /**
     * Like createNegUnitZ, its only effect is the construction itself; the NaN vector is not kept.
     */
    static boolean checkInit()
    {
        // create a vector with invalid coordinates
        new Vector33(Double.NaN, Double.NaN, Double.NaN);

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
    Vector3 normalize();

    /** Scalar multiplication.
     * @param factor the scalar
     * @return the multiplication result
     */
    Vector3 scale(double factor);

    /** Dot product.
     * @param v the other vector
     * @return the multiplication result
     */
    double dot(Vector3 v);

    /** Cross product.
     * @param v the other vector
     * @return the multiplication result
     */
    Vector3 cross(Vector3 v);

    /** Divides by a scalar.
     * @param d the scalar
     * @return the division result
     */
    Vector3 divide(double d);
}
