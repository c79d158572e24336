package unnamed;

/** A 2D bounding box.
 */
public final class BoundingBox2 extends Object
{
    /** The minimum X coordinate.
     */
    double minX;

    /** The minimum Y coordinate.
     */
    double minY;

    /** The maximum X coordinate.
     */
    double maxX;

    /** The maximum Y coordinate.
     */
    double maxY;

    /** The value stored with this box.
     */
    final double value;

    /**
     * Starts as a zero-size box at one point; value is fixed at construction.
     */
    private BoundingBox2(final double minX, final double minY, final double value)
    {
        this.minX = this.maxX = minX;
        this.minY = this.maxY = minY;
        this.value = value;
    }

    /** Extends the box so that it includes the given point.
     * @param x the X coordinate
     * @param y the Y coordinate
     */
    private void add(final double x, final double y)
    {
        // The else-if and the early return rely on min <= max: a value below min cannot exceed
        // max. NaN fails every comparison and leaves the box unchanged.
        if(x < this.minX)
            {
                this.minX = x;
            }
        else if(x > this.maxX)
            {
                this.maxX = x;
            }
        if(y < this.minY)
            {
                this.minY = y;
                return;
            }
        if(y > this.maxY)
            {
                this.maxY = y;
            }
    }
}
