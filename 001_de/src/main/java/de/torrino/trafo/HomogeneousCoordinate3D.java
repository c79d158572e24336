/*
 * Holds a 3D homogeneous coordinate in public x, y, z, w fields with the same paired operations as
 * the 2D class: copying methods (plus, mult, scale, translate) and in-place ones (add, multBy,
 * scaleBy, translateBy). Constructors taking 2D input put z at 0, and those taking points set w to
 * 1 unless a w is passed in. toPoint divides by w, while toVector takes x, y, z as they are.
 */
package de.torrino.trafo;

/**
 * Represents a homogeneous coordinate in 3D space.
 * Can be used as a representation for vectors and points.
 *
 *  @see Transformation3D
 */
public class HomogeneousCoordinate3D {
    public double x,y,z,w;

    public HomogeneousCoordinate3D(double x,double y,double z,double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public HomogeneousCoordinate3D(double x,double y,double z) {
        this(x,y,z,1.0);
    }

    public HomogeneousCoordinate3D(HomogeneousCoordinate3D p) {
        this(p.x,p.y,p.z,p.w);
    }

    /**
     * Keeps w, including a w of 0, and places the coordinate in the z = 0 plane.
     */
    public HomogeneousCoordinate3D(HomogeneousCoordinate2D p) {
        this(p.x,p.y,0.0,p.w);
    }

    public HomogeneousCoordinate3D(Point2D p) {
        this(p.x,p.y,0.0,1.0);
    }

    public HomogeneousCoordinate3D(Point3D p) {
        this(p.x,p.y,p.z,1.0);
    }

    /**
     * With an explicit w the point is not divided: Point3D (1,2,3) with w 2 gives [1,2,3|2], whose
     * toPoint is (0.5,1,1.5).
     */
    public HomogeneousCoordinate3D(Point2D p,double w) {
        this(p.x,p.y,0.0,w);
    }

    public HomogeneousCoordinate3D(Point3D p,double w) {
        this(p.x,p.y,p.z,w);
    }

    /**
     * Null when w is 0; [2,4,6|2] gives (1,2,3).
     */
    public Point3D toPoint() {
        return w != 0.0 ? new Point3D(x / w,y / w,z / w) : null;
    }

    /**
     * Does not divide by w, so [2,4,6|2] gives the vector (2,4,6).
     */
    public Vector3D toVector() {
        return new Vector3D(x,y,z);
    }

    public HomogeneousCoordinate3D plus(HomogeneousCoordinate3D p2) {
        return new HomogeneousCoordinate3D(x + p2.x,y + p2.y,z + p2.z,w + p2.w);
    }

    public void add(HomogeneousCoordinate3D p2) {
        x += p2.x;
        y += p2.y;
        z += p2.z;
        w += p2.w;
    }

    public HomogeneousCoordinate3D mult(double scalar) {
        return new HomogeneousCoordinate3D(
            x * scalar,y * scalar,z * scalar,w * scalar
        );
    }

    public void multBy(double scalar) {
        x *= scalar;
        y *= scalar;
        z *= scalar;
        w *= scalar;
    }

    /**
     * w stays, so the recovered point is scaled about the origin: [1,1,1|1] scaled by 2 gives
     * (2,2,2).
     */
    public HomogeneousCoordinate3D scale(double scalar) {
        return new HomogeneousCoordinate3D(x * scalar,y * scalar,z * scalar,w);
    }

    public void scaleBy(double scalar) {
        x *= scalar;
        y *= scalar;
        z *= scalar;
    }

    public HomogeneousCoordinate3D translate(Vector3D v) {
        return translate(v.x,v.y,v.z);
    }

    /**
     * Offsets are weighted by w; with w 0 the coordinate is unchanged, so a direction is not moved
     * by a translation.
     */
    public HomogeneousCoordinate3D translate(double dx,double dy,double dz) {
        return new HomogeneousCoordinate3D(x + w * dx,y + w * dy,z + w * dz,w);
    }

    public void translateBy(Vector3D v) {
        translateBy(v.x,v.y,v.z);
    }

    public void translateBy(double dx,double dy,double dz) {
        x += w * dx;
        y += w * dy;
        z += w * dz;
    }

    /**
     * Exact component comparison: scalar multiples that stand for the same point are not equal.
     */
    public boolean equals(Object o) {
        if( this == o )
            return true;

        if( !(o instanceof HomogeneousCoordinate3D) )
            return false;

        HomogeneousCoordinate3D p = (HomogeneousCoordinate3D)o;

        if( w != p.w )
            return false;

        if( x != p.x )
            return false;

        if( y != p.y )
            return false;

        if( z != p.z )
            return false;

        return true;
    }

    /**
     * Skipping zero components keeps 0.0 and -0.0 hashing alike, matching equals.
     */
    public int hashCode() {
        long l;
        int result = (int)((x != 0.0 ? (l = Double.doubleToLongBits(x)) ^ (l >>> 32) : 0));
        result = 29*result + (int)((y != 0.0 ? (l = Double.doubleToLongBits(y)) ^ (l >>> 32) : 0));
        result = 29*result + (int)((z != 0.0 ? (l = Double.doubleToLongBits(z)) ^ (l >>> 32) : 0));
        return 29*result + (int)((w != 0.0 ? (l = Double.doubleToLongBits(w)) ^ (l >>> 32) : 0));
    }

    public String toString() {
        return "[" + x + "," + y + "," + z + "|" + w + "]";
    }
}
