/*
 * Holds a 2D homogeneous coordinate in public x, y, w fields and offers each operation twice: as a
 * method returning a new instance (plus, mult, scale, translate) and as an in-place mutator (add,
 * multBy, scaleBy, translateBy). Constructors from points set w to 1, and toPoint divides by w to
 * recover the Cartesian point. scale and translate keep w, so they move the recovered point, while
 * mult scales w too and leaves that point unchanged for any nonzero factor.
 */
package de.torrino.trafo;

/**
 * Represents a homogeneous coordinate in 2D space.
 * Can be used as a representation for vectors and points.
 *
 *  @see Transformation2D
 */
public class HomogeneousCoordinate2D {
    public double x,y,w;

    public HomogeneousCoordinate2D(double x,double y,double w) {
        this.x = x;
        this.y = y;
        this.w = w;
    }

    public HomogeneousCoordinate2D(double x,double y) {
        this(x,y,1.0);
    }

    public HomogeneousCoordinate2D(HomogeneousCoordinate2D p) {
        this(p.x,p.y,p.w);
    }

    public HomogeneousCoordinate2D(Point2D p) {
        this(p.x,p.y,1.0);
    }

    /**
     * Takes only x and y; the z of the 3D point is dropped.
     */
    public HomogeneousCoordinate2D(Point3D p) {
        this(p.x,p.y,1.0);
    }

    /**
     * Returns null when w is 0, since such a coordinate has no finite point; otherwise [4,6|2]
     * gives (2,3).
     */
    public Point2D toPoint() {
        return w != 0.0 ? new Point2D(x / w,y / w) : null;
    }

    public HomogeneousCoordinate2D plus(HomogeneousCoordinate2D p2) {
        return new HomogeneousCoordinate2D(x + p2.x,y + p2.y,w + p2.w);
    }

    public void add(HomogeneousCoordinate2D p2) {
        x += p2.x;
        y += p2.y;
        w += p2.w;
    }

    public HomogeneousCoordinate2D mult(double scalar) {
        return new HomogeneousCoordinate2D(
            x * scalar,y * scalar,w * scalar
        );
    }

    public void multBy(double scalar) {
        x *= scalar;
        y *= scalar;
        w *= scalar;
    }

    public HomogeneousCoordinate2D scale(double scalar) {
        return new HomogeneousCoordinate2D(x * scalar,y * scalar,w);
    }

    public void scaleBy(double scalar) {
        x *= scalar;
        y *= scalar;
    }

    public HomogeneousCoordinate2D translate(Vector2D v) {
        return translate(v.x,v.y);
    }

    /**
     * The offset is multiplied by w so the recovered point moves by exactly (dx,dy): [2,4|2]
     * translated by (1,1) becomes [4,6|2], i.e. (2,3) = (1,2)+(1,1).
     */
    public HomogeneousCoordinate2D translate(double dx,double dy) {
        return new HomogeneousCoordinate2D(x + w * dx,y + w * dy,w);
    }

    public void translateBy(Vector2D v) {
        translateBy(v.x,v.y);
    }

    public void translateBy(double dx,double dy) {
        x += w * dx;
        y += w * dy;
    }

    public boolean equals(Object o) {
        if( this == o )
            return true;

        if( !(o instanceof HomogeneousCoordinate2D) )
            return false;

        HomogeneousCoordinate2D p = (HomogeneousCoordinate2D)o;

        // Compares raw components, so [1,1|1] and [2,2|2] are unequal although toPoint gives the
        // same point for both.
        if( w != p.w )
            return false;

        if( x != p.x )
            return false;

        if( y != p.y )
            return false;

        return true;
    }

    public int hashCode() {
        long l;
        // Zero components hash to 0, so 0.0 and -0.0, which equals treats as equal, also hash
        // alike.
        int result = (int)((x != 0.0 ? (l = Double.doubleToLongBits(x)) ^ (l >>> 32) : 0));
        result = 29*result + (int)((y != 0.0 ? (l = Double.doubleToLongBits(y)) ^ (l >>> 32) : 0));
        return 29*result + (int)((w != 0.0 ? (l = Double.doubleToLongBits(w)) ^ (l >>> 32) : 0));
    }

    public String toString() {
        return "[" + x + "," + y + "|" + w + "]";
    }
}
