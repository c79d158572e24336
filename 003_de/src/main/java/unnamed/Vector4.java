package unnamed;

/** Four dimensional homogeneous vector or point.
 */
public final class Vector4 implements Cloneable
{
    /** The x coordinate.
     */
    public double x;

    /** The y coordinate.
     */
    public double y;

    /** The z coordinate.
     */
    public double z;

    /** The w coordinate.
     */
    public double w;

    /**
     * Stores the components as given, with no check on w; isValid decides whether the result can
     * be turned into a Cartesian point.
     */
    public Vector4(final double x, final double y, final double z, final double w)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    /**
     * Three coordinates make a point, so w is 1 and toPoint3 returns them unchanged.
     */
    public Vector4(final double x, final double y, final double z)
    {
        this(x, y, z, 1.0);
    }

    public Vector4(final Vector4 v)
    {
        this(v.x, v.y, v.z, v.w);
    }

    /**
     * A 2D homogeneous point keeps its w and lies in the z = 0 plane.
     */
    public Vector4(final HomogeneousPoint2D p)
    {
        this(p.x, p.y, 0.0, p.w);
    }

    public Vector4(final Point3 p)
    {
        this(p.getX(), p.getY(), p.getZ(), 1.0);
    }

    /** Conversion to Point3.
     * @return the Point3 representation
     */
    public final Point3 toPoint3()
    {
        // A w of 0 has no Cartesian form, so such a vector yields Point3.INVALID, whose
        // coordinates are NaN.
        if(0.0 != this.w)
            {
                // One division and three multiplications, e.g. (2, 4, 6, 2) gives (1, 2, 3).
                final double inv = 1.0 / this.w;
                return new Point32(x * inv, y * inv, z * inv);
            }
        else
            {
                return Point3.INVALID;
            }
    }

    /** Conversion to Vector3.
     * @return the Vector3 representation, or null if w is 0
     */
    public final Point33 toVector3()
    {
        if(0.0 != this.w)
            {
                final double inv = 1.0 / this.w;
                return new Point33(x * inv, y * inv, z * inv);
            }
        else
            {
                return null;
            }
    }

    /** Adds a vector.
     * @param v the vector to add
     */
    public final void add(final Vector4 v)
    {
        // Adds in place, w included: summing two points with w = 1 gives w = 2, so toPoint3 then
        // yields their midpoint.
        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
        this.w += v.w;
    }

    /** Scalar multiplication.
     * @param s the scalar
     * @return the multiplication result
     */
    public final Vector4 scale(final double s)
    {
        // w is scaled too, so for any s other than 0 the point returned by toPoint3 is unchanged.
        return new Vector4(this.x * s, this.y * s, this.z * s, this.w * s);
    }

    /** Validates the vector.
     * @return true if the components are valid, false if not
     */
    public final boolean isValid()
    {
        if((0.0 != this.w) && Util.isFinite(this.x) && Util.isFinite(this.y) && Util.isFinite(this.z) &&
                Util.isFinite(this.w))
            {
                return true;
            }
        else
            {
                return false;
            }
    }

    /** Compares two vectors.
     * @param o the object to compare with
     * @return true if this and the object are equal, false if not
     */
    public final boolean equals(final Object o)
    {
        if(this == o)
            {
                return true;
            }
        if(!(o instanceof Vector4))
            {
                return false;
            }

        final Vector4 v = (Vector4)o;
        // Plain != means 0.0 equals -0.0 and a NaN component never matches, so such a vector
        // equals only itself.
        if(this.w != v.w)
            {
                return false;
            }
        if(this.x != v.x)
            {
                return false;
            }
        if(this.y != v.y)
            {
                return false;
            }
        if(this.z != v.z)
            {
                return false;
            }
        return true;
    }

    /** Returns the hash code of this vector.
     * @return the hash code
     */
    public final int hashCode()
    {
        int result = 0;

        long c;
        // Zero maps to 0 so that -0.0 and 0.0, which equals treats as equal, hash alike. The fold
        // XORs the high and low 32 bits: 1.0 (0x3FF0000000000000) gives 0x3FF00000.
        c = (0 != this.x) ? Double.doubleToLongBits(this.x) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.y) ? Double.doubleToLongBits(this.y) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.z) ? Double.doubleToLongBits(this.z) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));
        c = (0 != this.w) ? Double.doubleToLongBits(this.w) : 0;
        result = 29 * result + (int)(c ^ (c >>> 32));

        return result;
    }

    /** Create a string description of the vector.
     * @return a string representation of this vector
     */
    public final String toString()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append("[").append(this.x).append(",").append(this.y).append(",").append(this.z).append("|").append(this.w).append("]");

        return sb.toString();
    }

    /** Clones the vector.
     * @return a copy of this vector
     */
    public final Object clone()
    {
        final Object o;
        try
            {
                // All fields are doubles, so the shallow copy does not share state with this
                // vector.
                o = super.clone();
            }
        catch(CloneNotSupportedException e)
            {
                // Cannot happen while the class implements Cloneable.
                throw new InternalError();
            }

        return o;
    }
}
