package unnamed;

/** A point in three dimensional space.
 */
public interface Point3 extends ValueSupplier, ReadablePoint3D
{
    /** The origin.
     */
    final static Point3 ORIGIN = new Point32();

    /** A point with invalid coords.
     */
    final static Point3 INVALID = new Point32(Double.NaN, Double.NaN, Double.NaN);

    /** Translates this point.
     * @param v the vector to translate
     * @return a new point that is the result of the translation of this point
     */
    Point3 translate(Vector3 v);

    /** Translates this point to the inverse direction.
     * @param v the vector to translate
     * @return a new point that is the result of the backward translation of this point
     */
    Point3 translateBy(Vector3 v);

    /** Computes the vector from the other point to this point
     * @param start the other point
     * @return the vector from the other point to this point
     */
    Vector3 vectorFrom(Point3 start);
}
