package unnamed;

/** A point in three dimensional space.
 */
public abstract class AbstractPoint3 implements ReadablePoint3D
{
    /** The X coordinate of this point.
     */
    public final double x;

    /** The Y coordinate of this point.
     */
    public final double y;

    /** The Z coordinate of this point.
     */
    public final double z;

    protected AbstractPoint3()
    {
        this(0.0, 0.0, 0.0);
    }

    protected AbstractPoint3(final double x, final double y, final double z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected AbstractPoint3(final ReadablePoint3D p)
    {
        this(p.getX(), p.getY(), p.getZ());
    }

    /**
     * A 2D point is placed in the z = 0 plane.
     */
    protected AbstractPoint3(final ReadablePoint2D p)
    {
        this(p.getX(), p.getY(), 0.0);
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

    /** Returns the z component.
     * @return the z component
     */
    public final double getZ()
    {
        return this.z;
    }

    public boolean equals(final Object o)
    {
        if(this == o)
            {
                return true;
            }
        // Matches any AbstractPoint3 subclass; 0.0 equals -0.0 and NaN coordinates never match, so
        // such a point equals only itself.
        if(!(o instanceof AbstractPoint3))
            {
                return false;
            }

        final AbstractPoint3 p = (AbstractPoint3)o;
        if(this.x != p.x)
            {
                return false;
            }
        if(this.y != p.y)
            {
                return false;
            }
        if(this.z != p.z)
            {
                return false;
            }

        return true;
    }

    public int hashCode()
    {
        int result = 0;

        long c;
        // Zero maps to 0 so -0.0 and 0.0 hash alike, matching equals. Each step multiplies the
        // result by 29 and adds the high-XOR-low fold of the bits.
        c = (0 != this.x) ? Double.doubleToLongBits(this.x) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.y) ? Double.doubleToLongBits(this.y) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.z) ? Double.doubleToLongBits(this.z) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));

        return result;
    }

    public String toString()
    {
        return this.x + "," + this.y + "," + this.z;
    }
}
