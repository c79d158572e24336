/*
 * Mutable two-dimensional point whose public x and y fields back every getter, setter and
 * translation, so all changes happen in place on this object. setFromPoint3 copies only x and y
 * and drops the source's z. Equality and hashing compare the exact coordinate values, so an
 * instance whose coordinates change while it sits in a hash-based collection can no longer be
 * found under its old hash.
 */
package unnamed;

public abstract class AbstractPoint2D implements ReadablePoint2D {

    public double x;
    public double y;

    protected AbstractPoint2D () {
        super ();
    }

    protected AbstractPoint2D ( final double x, final double y ) {
        super ();

        this.x = x;
        this.y = y;
    }

    protected AbstractPoint2D ( final AbstractPoint2D point ) {
        x = point.x;
        y = point.y;
    }

    protected AbstractPoint2D ( final ReadablePoint2D point ) {
        x = point.getX();
        y = point.getY();
    }

    @Override
    public final
    double getX() {
        return ( x );
    }

    @Override
    public final
    double getY() {
        return ( y );
    }

    public final
    void setFromPoint3 ( final ReadablePoint3D source ) {
        x = source.getX();
        y = source.getY();
    }

    public final
    void setFromPoint2 ( final AbstractPoint2D point ) {
        x = point.x;
        y = point.y;
    }

    public final
    void setXY ( final double x, final double y ) {
        this.x = x;
        this.y = y;
    }

    public final
    void translate ( final double dx, final double dy ) {
        x += dx;
        y += dy;
    }

    public final
    void translateBy ( final ReadablePoint2D point ) {
        translate ( point.getX(), point.getY() );
    }

    @Override
    public boolean equals ( final Object o ) {
        if ( this == o ) {
            return true;
        }

        // Any AbstractPoint2D subclass can match, so two different subclasses with the same
        // coordinates are equal. The != comparisons on doubles make NaN unequal to itself and
        // treat 0.0 and -0.0 as equal.
        if ( !( o instanceof AbstractPoint2D ) ) {
            return false;
        }

        final AbstractPoint2D abstractpoint2 = (AbstractPoint2D)o;

        if ( x != abstractpoint2.x ) {
            return false;
        }

        if ( y != abstractpoint2.y ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Zero maps to 0L so that 0.0 and -0.0, which equals treats as the same, also hash the
        // same; doubleToLongBits alone would give them different bits.
        long l = x != 0.0D ? Double.doubleToLongBits ( x ) : 0L;
        int i = (int) ( l ^ l >>> 32 );
        long l1 = y != 0.0D ? Double.doubleToLongBits ( y ) : 0L;
        int j = i * 29 + (int) ( l1 ^ l1 >>> 32 );

        return j;
    }

    @Override
    public String toString() {
        return ( x + "," + y );
    }

    public final void setCoordinate ( final Coordinate coordinate, final double value ) {
        switch ( coordinate ) {
            case X:
                x = value;
                break;
            case Y:
                y = value;
                break;
            // Z and W land here. A null coordinate fails earlier, with a NullPointerException from
            // the enum switch.
            default:
                throw new IllegalArgumentException ( "coordinate " + coordinate + " is not allowed!" );
        }
    }

}
