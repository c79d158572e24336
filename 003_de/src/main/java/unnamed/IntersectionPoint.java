package unnamed;

import java.awt.geom.Point2D;

/**
 * Represents an intersection point of two edges, parametrized by the
 * smaller and the larger of two edge indices.
 */
final class IntersectionPoint extends Point2D.Double implements Comparable {
    /**
     * min and max hold the two edge indices in sorted order, so argument order does not matter:
     * (3.5, 1.2) equals (1.2, 3.5).
     */
    private double min;
    private double max;

    /**
     * Creates an <code>IntersectionPoint</code> at a given position (<code>x</code>, <code>y</code>).<br>
     * The {@link Point2D#x}- and {@link Point2D#y}-values of this <code>IntersectionPoint</code> are
     * explicitly set to the given values. But note: Those values are ignored in the {@link #compareTo(Object)}-method
     * which takes the indices instead.
     *
     * @param index0 one of the edge indices
     * @param index1 the other edge index
     * @param x the x-coordinate
     * @param y the y-coordinate
     */
    public IntersectionPoint (double index0, double index1, double x, double y) {
        super (x, y);

        if (index0 > index1) {
            this.min = index1;
            this.max = index0;
        }
        else {
            this.min = index0;
            this.max = index1;
        }

        this.x = x;
        this.y = y;
    }


    /**
     * Two <code>IntersectionPoint</code>s are equal if they are both of the same class and
     * if their indices are both equal
     *
     * @see java.lang.Double#compare(double, double)
     */
    public final boolean equals (Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;

        final IntersectionPoint that = (IntersectionPoint)o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0. The
        // coordinates x and y play no part in equality.
        if (java.lang.Double.compare (that.min, min) != 0) return false;
        if (java.lang.Double.compare (that.max, max) != 0) return false;

        return true;
    }


    /**
     * Returns the hash code for this <code>IntersectionPoint</code>.
     *
     * @see java.lang.Double#doubleToLongBits(double)
     */
    public final int hashCode() {
        int result;
        long bits;

        // Both zeros map to 0L, so 0.0 and -0.0 hash alike. The factor 29 mixes in the second
        // index.
        bits = (min != 0.0D) ? java.lang.Double.doubleToLongBits (min) : 0L;
        result = (int)(bits ^ (bits >>> 32));

        bits = (max != 0.0D) ? java.lang.Double.doubleToLongBits (max) : 0L;
        result = 29*result + (int)(bits ^ (bits >>> 32));

        return result;
    }


    /** @see Point2D.Double#clone() */
    public final Object clone() { return new IntersectionPoint (min, max, getX(), getY()); }


    /** @see Comparable#compareTo(Object) */
    public final int compareTo (Object o) {
        final IntersectionPoint seg = (IntersectionPoint)o;

        // Points are ordered by min, then by max, and never by position; this ordering agrees with
        // equals.
        if (min < seg.min) return -1;
        else if (min > seg.min) return 1;
        else if (max < seg.max) return -1;
        else if (max > seg.max) return 1;
        else return 0;
    }
}
