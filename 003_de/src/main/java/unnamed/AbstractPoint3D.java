/*
 * Mutable three-dimensional point kept in public x, y and z fields. The constructors and setters
 * copy coordinates from other points, and translate, subtract and scale3 change them in place. A
 * two-dimensional source always gets z set to 0. Equality and hashing use exact coordinate values,
 * following the same scheme as the two-dimensional point, and clone gives an independent copy
 * because all state is primitive.
 */
package unnamed;

public abstract class AbstractPoint3D implements ReadablePoint3D, Cloneable {

    public double x;
    public double y;
    public double z;

    protected AbstractPoint3D () {
        super ();
    }

    protected AbstractPoint3D ( final double x, final double y, final double z ) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    protected AbstractPoint3D ( final AbstractPoint3D point ) {
        // Copying goes through the final setters, which subclasses cannot override, so calling
        // them inside a constructor runs exactly this code.
        setFrom ( point );
    }

    protected AbstractPoint3D ( final ReadablePoint3D point ) {
        setFromPoint3 ( point );
    }

    protected AbstractPoint3D ( final ReadablePoint2D point ) {
        setFromPoint2 ( point );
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

    @Override
    public final
    double getZ() {
        return ( z );
    }

    public final
    void setFrom ( final AbstractPoint3D source ) {
        x = source.x;
        y = source.y;
        z = source.z;
    }

    public final
    void setFromPoint3 ( final ReadablePoint3D source ) {
        x = source.getX();
        y = source.getY();
        z = source.getZ();
    }

    public final
    void setFromPoint2 ( final ReadablePoint2D source ) {
        x = source.getX();
        y = source.getY();
        z = 0;
    }


    public final
    void setXYZ ( final double x, final double y, final double z ) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public final
    void translate ( final double dx, final double dy, final double dz ) {
        x += dx;
        y += dy;
        z += dz;
    }

    public final
    void translateBy ( final ReadablePoint3D point ) {
        translate ( point.getX(), point.getY(), point.getZ() );
    }

    public final
    void subtract ( final double dx, final double dy, final double dz ) {
        x -= dx;
        y -= dy;
        z -= dz;
    }

    public final
    void scale3 ( final double factor ) {
        // Only a factor of exactly 1 skips the multiplications. Any other value, including 0 or
        // NaN, is applied, so scale3(0) collapses the point to the origin.
        if ( factor != 1 ) {
            x *= factor;
            y *= factor;
            z *= factor;
        }
    }

    public final
    boolean isFinite () {
        // All three coordinates must pass Util.isFinite; one failing coordinate makes the whole
        // point count as not finite.
        return ( Util.isFinite ( x ) && Util.isFinite ( y ) && Util.isFinite ( z ) );
    }

    /**
     * @param obj the object to compare with
     * @return {@code true} if the AbstractPoint3D has the same contents,
     *         otherwise {@code false}.
     */
    @Override
    public boolean equals ( Object obj ) {
        if ( this == obj ) {
            return ( true );
        }

        // Only another AbstractPoint3D can match, so this never equals an AbstractPoint2D, even
        // when x and y agree and z is 0.
        if ( !( obj instanceof AbstractPoint3D ) ) {
            return ( false );
        }

        final AbstractPoint3D m = (AbstractPoint3D) obj;

        if ( x != m.x ) {
            return false;
        }

        if ( y != m.y ) {
            return false;
        }

        if ( z != m.z ) {
            return false;
        }

        return ( true );
    }

    @Override
    public int hashCode() {
        // Each coordinate contributes its 64-bit pattern folded to 32 bits, combined as
        // ((hx*29)+hy)*29+hz. Zero maps to 0L so that 0.0 and -0.0 hash alike, matching equals.
        // For (0, 0, 1) the first two terms are 0, and the result is the folded bits of 1.0, which
        // is 1072693248.
        long l = ( x != 0.0D ) ? Double.doubleToLongBits ( x ) : 0L;
        int i = (int) ( l ^ ( l >>> 32 ) );
        l = ( y != 0.0D ) ? Double.doubleToLongBits ( y ) : 0L;
        i = 29 * i + (int) ( l ^ ( l >>> 32 ) );
        l = ( z != 0.0D ) ? Double.doubleToLongBits ( z ) : 0L;
        i = 29 * i + (int) ( l ^ ( l >>> 32 ) );

        return ( i );
    }

    @Override
    public String toString() {
        return ( x + "," + y + "," + z );
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return ( super.clone() );
    }

    public final
    void setCoordinate ( final Coordinate coordinate,final  double value ) {
        switch ( coordinate ) {
            case X:
                x = value;
                break;
            case Y:
                y = value;
                break;
            case Z:
                z = value;
                break;
            case W:
            // W is listed only so that it falls through to the exception, like any other axis a 3D
            // point lacks.
            default :
                throw new IllegalArgumentException ( "coordinate " + coordinate + " is not allowed!" );
        }
    }

}
