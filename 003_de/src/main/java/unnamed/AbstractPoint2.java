package unnamed;

/** A point in two dimensional space.
 */
public abstract class AbstractPoint2 implements ReadablePoint2D
{
    /** The X coordinate of this point.
     */
    public final double x;

    /** The Y coordinate of this point.
     */
    public final double y;

    protected AbstractPoint2()
    {
        this.x = 0.0;
        this.y = 0.0;
    }

    protected AbstractPoint2(final double x, final double y)
    {
        this.x = x;
        this.y = y;
    }

    protected AbstractPoint2(final ReadablePoint2D p)
    {
        this.x = p.getX();
        this.y = p.getY();
    }

    /** Returns the x component.
     * @return the x component
     */
    public final double getX()
    {
        return this.x;
    }

    /** Returns the y component.
     * @return the y component
     */
    public final double getY()
    {
        return this.y;
    }

    /** Compares two points.
     * @param o the object to compare with
     * @return true if the object is a point and has the same coords as this point, false if not
     */
    public boolean equals(final Object o)
    {
        if(this == o)
            {
                return true;
            }
        // Any AbstractPoint2 subclass matches, so points of different concrete classes with the
        // same coordinates are equal.
        if(!(o instanceof AbstractPoint2))
            {
                return false;
            }

        final AbstractPoint2 p = (AbstractPoint2)o;
        // With !=, 0.0 equals -0.0 and a NaN coordinate never matches, so a NaN point equals only
        // itself.
        if(this.x != p.x)
            {
                return false;
            }
        if(this.y != p.y)
            {
                return false;
            }

        return true;
    }

    /** Returns the hash code of this point.
     * @return the hash code
     */
    public int hashCode()
    {
        int result = 0;

        long c;
        // Zero maps to 0 so both zero signs hash alike, keeping hashCode consistent with equals. A
        // subclass overriding one must override the other.
        c = (0 != this.x) ? Double.doubleToLongBits(this.x) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.y) ? Double.doubleToLongBits(this.y) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));

        return result;
    }

    /** Create a string description of the point.
     * @return a string representation of this point
     */
    public String toString()
    {
        return this.x + "," + this.y;
    }
}
