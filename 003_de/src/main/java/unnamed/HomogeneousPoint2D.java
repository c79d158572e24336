/*
 * Two-dimensional point in homogeneous form (x, y, w) with public fields. The public constructors
 * set w to 1 or copy another point, and toCartesian divides x and y by w to get an ordinary
 * Point22.
 */
package unnamed;

public final class HomogeneousPoint2D implements Cloneable {

    public double x;
    public double y;
    public double w;

    private
    HomogeneousPoint2D ( double x, double y, double w ) {
        super();

        this.x = x;
        this.y = y;
        this.w = w;
    }

    public
    HomogeneousPoint2D ( double x, double y ) {
        this ( x, y, 1.0 );
    }

    public
    HomogeneousPoint2D ( HomogeneousPoint2D v ) {
        this ( v.x, v.y, v.w );
    }

    public final
    Point22 toCartesian () {
        // A w of exactly 0 returns null instead of dividing. For (4, 6, 2) the result is (2, 3).
        if ( w != 0 ) {
            return ( new Point22 ( x / w, y / w ) );
        } else {
            return ( null );
        }
    }

    @Override
    public final
    boolean equals ( Object b ) {
        boolean res;

        if ( this == b ) {
            res = true;
        } else if ( !( b instanceof HomogeneousPoint2D ) ) {
            res = false;
        } else {
            final HomogeneousPoint2D vt = (HomogeneousPoint2D) b;

            // Components are compared exactly and w is part of the value, so (2, 4, 2) and (1, 2,
            // 1) differ although both convert to (1, 2).
            if ( w != vt.w ) {
                res = false;
            } else if ( x != vt.x ) {
                res = false;
            } else if ( y != vt.y ) {
                res = false;
            } else {
                res = true;
            }
        }

        return ( res );
    }

    @Override
    public final
    int hashCode() {
        long l1 = ( x == 0.0D ) ? 0L : Double.doubleToLongBits ( x );
        int i = (int) ( l1 ^ ( l1 >>> 32 ) );
        l1 = ( y == 0.0D ) ? 0L : Double.doubleToLongBits ( y );
        i = i * 29 + (int) ( l1 ^ ( l1 >>> 32 ) );
        l1 = ( w == 0.0D ) ? 0L : Double.doubleToLongBits ( w );
        i = i * 29 + (int) ( l1 ^ ( l1 >>> 32 ) );

        return ( i );
    }

    @Override
    public final
    String toString() {
        return ( "[" + x + "," + y + "|" + w + "]" );
    }

    @Override
    public final
    Object clone() {
        try {
            return ( super.clone() );
        } catch ( CloneNotSupportedException t ) {
            // The class implements Cloneable, so super.clone cannot throw here; the catch only
            // satisfies the checked exception.
            throw new InternalError();
        }
    }

}
