package de.torrino.trafo;

/**
 * This class models a <a href="http://mathworld.wolfram.com/HomogeneousCoordinates.html">homogeneous coordinate</a>
 * in 3d.
 * <p>Please note that a homogeneous coordinate should behave similar to a normal float[] vector:
 * this is a mutable object: if you pass this around as a parameter, or as a member to another object,
 * you should be aware, that the methods provided could change the content of the coordinate.
 * If you don't want that, make a copy of your coordinate using the {@link #clone()} method.
 *
 * <p>See <a href="http://mathworld.wolfram.com/HomogeneousCoordinates.html">MathWorld</a>
 * for details.
 */
public class HomogeneousCoordinate3D implements Cloneable {
    /** The <b>x</b> value component of this homogeneous coordinate. **/
    public double x;
    /** The <b>y</b> value component of this homogeneous coordinate. **/
    public double y;
    /** The <b>z</b> value component of this homogeneous coordinate. **/
    public double z;
    /** The <b>w</b> value component of this homogeneous coordinate. **/
    public double w;

    /** Constructs a 3D homogeneous coordinate with given values. **/
    public HomogeneousCoordinate3D(final double px, final double py, final double pz, final double pw) {
        // Values are stored unchecked. A w of 0 makes toPoint and toPoint2D return null, but
        // toVector still works.
        x = px;
        y = py;
        z = pz;
        w = pw;
    }
    /** Constructs a 3D homogeneous coordinate from three values.
     *  The homogeneous part is set to <b>1</b>.
     **/
    public HomogeneousCoordinate3D(final double px, final double py, final double pz) { this(px, py, pz, 1); }
    /** Constructs a 3D homogeneous coordinate from another homogeneous coordinate. **/
    public HomogeneousCoordinate3D(final HomogeneousCoordinate3D p) { this(p.x, p.y, p.z, p.w); }
    /** Constructs a 3D homogeneous coordinate from another homogeneous 2D coordinate.
     *  The <b>z</b> value is set to <b>0</b>, the <em>w</em> value is copied.
     **/
    public HomogeneousCoordinate3D(final HomogeneousCoordinate2D p) { this(p.x, p.y, 0, p.w); }
    /** Constructs a 3D homogeneous coordinate from a given 2D point.
     *  The <b>z</b> value is set to <b>0</b>, the homogeneous part is set to <b>1</b>. **/
    public HomogeneousCoordinate3D(final Point2D p) { this(p.x, p.y, 0, 1); }
    /** Constructs a 3D homogeneous coordinate from a given 3D point.
     *  The homogeneous part is set to <b>1</b>. **/
    public HomogeneousCoordinate3D(final Point3D p) { this(p.x, p.y, p.z, 1); }

    /** Constructs a 3D homogeneous coordinate from a given 2D point, and a homogeneous part.
     *  The <b>z</b> value is set to <b>0</b>, the homogeneous part is set to <b>weight</b>.
     **/
    public HomogeneousCoordinate3D(final Point2D p, final double weight) { this(p.x, p.y, 0, weight); }
    /** Constructs a 3D homogeneous coordinate from a given 3D point, and a homogeneous part.
     *  The homogeneous part is set to <b>weight</b>. **/
    public HomogeneousCoordinate3D(final Point3D p, final double weight) { this(p.x, p.y, p.z, weight); }


    /**
     * Transforms <b>this</b> homogeneous coordinate to a 3D point by dividing <i>x</i>, <i>y</i> and <i>z</i> by <i>w</i>.
     * In case <i>w</i> is <b>1</b>, the resulting point is simply <b>(<em>x</em>, <em>y</em>, <em>z</em>)</b>.
     * (This is the 3D-to-3D equivalent of {@link de.torrino.trafo.HomogeneousCoordinate2D#toPoint()}.)
     *
     * <p>This method creates a <em>new</em> point object, it does not change <b>this</b>.
     *
     * @return A 3D point at the location defined by the coordinate values <i>x</i>, <i>y</i> and <i>z</i>.
     *         May be <b>null</b> in case of <i>w</i> being <b>0</b>.
     */
    public Point3D toPoint() {
        // A w of 0 has no finite point, so null is returned and callers must check for it.
        if (w != 0) {
            // The reciprocal is computed once and multiplied three times. The result can differ in
            // the last bit from dividing each component by w.
            final double invW = 1/w;
            // Example: (2, 4, 6, 2) gives invW = 0.5 and the point (1, 2, 3). Scaling all four
            // components by the same factor gives the same point.
            return new Point3D(x * invW, y * invW, z * invW);
        }
        return null;
    }
    /**
     * Transforms <b>this</b> homogeneous coordinate to a 2D point by dividing <i>x</i> and <i>y</i> by <i>w</i>.
     * In case <i>w</i> is <b>1</b>, the resulting point is simply <b>(<em>x</em>, <em>y</em>)</b>.
     * This method drops the z value, an might thus hide erroneous perspective transformations.
     * (This is the 3D-to-2D equivalent of {@link de.torrino.trafo.HomogeneousCoordinate2D#toPoint()}.)
     *
     * <p>This method creates a <em>new</em> point object, it does not change <b>this</b>.
     *
     * @return A 2D point at the location defined by the coordinate values <i>x</i> and <i>y</i>.
     *         May be <b>null</b> in case of <i>w</i> being <b>0</b>.
     */
    public Point2D toPoint2D() {
        // z is neither divided nor checked, so any z value, including one far from 0, is silently
        // lost.
        if (w != 0) {
            final double invW = 1/w;
            // Example: (2, 4, 6, 2) gives the 2D point (1, 2).
            return new Point2D(x * invW, y * invW);
        }
        return null;
    }
    /**
     * Transforms <b>this</b> homogeneous coordinate to a 3D vector by <em>dropping</em>
     * the <b>w</b> component.
     *
     * <p>This method creates a <em>new</em> vector object, it does not change <b>this</b>.
     *
     * @return A 3D vector initialized by the coordinate values <i>x</i>, <i>y</i> and <i>z</i>.
     */
    public Vector3D toVector()
	{
		// The components are not divided by w, so (2, 4, 6, 2) gives the vector (2, 4, 6), not (1,
		// 2, 3). Unlike toPoint, this never returns null, and a w of 0 is accepted.
		return new Vector3D(x, y, z);
	}

    /**
     * Adds <b>this</b> vector and the given vector, and returns the sum in a new homogeneous coordinate.
     *
     * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
     *
     * @param v the vector to be added with <b>this</b> vector
     *
     * @return <b><this>&nbsp;+&nbsp;v</b>
     */
    public HomogeneousCoordinate3D plus(final HomogeneousCoordinate3D v) { return new HomogeneousCoordinate3D(x + v.x, y + v.y, z + v.z, w + v.w); }

    /**
     * Adds the given vector to <b>this</b> vector.
     *
     * @param v the vector to be added to <b>this</b> vector
     *
     * @see #plus(HomogeneousCoordinate3D)
     */
    public void add(final HomogeneousCoordinate3D v) { x += v.x; y += v.y; z += v.z; w += v.w; }

    /**
     * Multiplies <b>this</b> vector by the given scalar, and returns the product in a new homogeneous coordinate.
     *
     * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
     *
     * @param a the scalar to multiply <b>this</b> vector with
     *
     * @return <b><this>&nbsp;*&nbsp;a</b>
     */
    public HomogeneousCoordinate3D mult(final double a) { return new HomogeneousCoordinate3D(x * a, y * a, z * a, w * a); }

    /**
     * Multiplies the given scalar to <b>this</b> vector.
     *
     * @param a the scalar to be multiplied
     *
     * @see #mult(double)
     */
    public void multBy(final double a) { x *= a; y *= a; z *= a; w *= a; }

    /**
     * Performs a scaling operation by multiplying the <em>x</em>, <em>y</em> and <em>z</em> components with the given scalar,
     * and returns the result in a new homogeneous coordinate.
     *
     * <p>This method creates a <em>new</em> coordinate object, it does not change <b>this</b> coordinate.
     *
     * @param a the scalar handed to the multiplication with <b>this</b> coordinate's components.
     *
     * @return a new coordinate with value
     * <b><em>x</em>&nbsp;*&nbsp;a,&nbsp;<em>y</em>&nbsp;*&nbsp;a,&nbsp;<em>z</em>&nbsp;*&nbsp;a,&nbsp;<em>w</em></b>
     *
     * @see #scaleBy(double)
     */
    public HomogeneousCoordinate3D scale(final double a) { return new HomogeneousCoordinate3D(x * a, y * a, z * a, w); }

    /**
     * Scales <b>this</b> homogeneous coordinate by the given scalar.
     *
     * @param a the scalar to be multiplied
     *
     * @see #scale(double)
     */
    public void scaleBy(final double a) { x *= a; y *= a; z *= a; }

	/**
	 * Performs a translation operation by adding the given amount <b>v</b> to <em>x</em>, <em>y</em> and <em>z</em>,
	 * resulting in <em>w</em> being unchanged.
	 * This method returns the new coordinate in a homogeneous coordinate object.
	 *
	 * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
	 *
	 * @param v the CoordTriple (used as vector) to be added to <b>this</b> coordinate.
	 *
	 * @return a new coordinate with value <b><em>x&nbsp;+&nbsp;v.x*w</em>,&nbsp;<em>y&nbsp;+&nbsp;v.y*w</em>,&nbsp;<em>z&nbsp;+&nbsp;v.z*w</em>,&nbsp;<em>w</em></b>
	 *
	 * @see #translateBy(CoordTriple)
	 */
    public HomogeneousCoordinate3D translate(final CoordTriple v) { return translate(v.x, v.y, v.z); }

	/**
	 * Performs a translation operation by adding the given amounts <b>dx, dy, dz</b> to <em>x</em>, <em>y</em> and <em>z</em>,
	 * resulting in <em>w</em> being unchanged.
	 * This method returns the new coordinate in a homogeneous coordinate object.
	 *
	 * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
	 *
	 * @param dx the translation amount added to <em>x</em>.
	 * @param dy the translation amount added to <em>y</em>.
	 * @param dz the translation amount added to <em>z</em>.
	 *
	 * @return a new coordinate with value <b><em>x&nbsp;+&nbsp;dx*w</em>,&nbsp;<em>y&nbsp;+&nbsp;dy*w</em>,&nbsp;<em>z&nbsp;+&nbsp;dz*w</em>,&nbsp;<em>w</em></b>
	 *
	 * @see #translateBy(CoordTriple)
	 * @see #translateBy(double, double, double)
	 */
    public HomogeneousCoordinate3D translate(final double dx, final double dy, final double dz) { return new HomogeneousCoordinate3D(x + w * dx, y + w * dy, z + w * dz, w); }

	/**
	 * Applies a translation operation to <b>this</b> coordinate by adding the given amount <b>v</b> to <em>x</em>, <em>y</em> and <em>z</em>.
	 *
	 * @param v the CoordTriple (used as vector) to be added to <b>this</b> coordinate.
	 *
	 * @see #translate(CoordTriple)
	 * @see #translateBy(double, double, double)
	 */
    public void translateBy(final CoordTriple v) { translateBy(v.x, v.y, v.z); }

	/**
	 * Applies a translation operation to <b>this</b> coordinate by adding the given amounts <b>dx, dy, dz</b> to <em>x</em>, <em>y</em> and <em>z</em>.
	 *
	 * @param dx the translation amount added to <em>x</em>.
	 * @param dy the translation amount added to <em>y</em>.
	 * @param dz the translation amount added to <em>z</em>.
	 *
	 * @see #translate(double, double, double)
	 * @see #translateBy(CoordTriple)
	 */
    public void translateBy(final double dx, final double dy, final double dz) { x += w * dx; y += w * dy; z += w * dz; }

    // test methods

    /**
     * Tests for the equality of a given homogeneous coordinate and <b>this</b> coordinate.
     *
     * @param obj the another homogeneous coordinate.
     *
     * @return <b>true</b> if <b>obj</b>'s x-, y-, z- and w-values are identical with <b>this</b> coordinate,
     * or if both <b>this</b> homogeneous coordinate and <b>obj</b> are the same object.
     */
    public boolean equals(final Object obj) {
        // The same object always counts as equal, even when a component is NaN.
        if (this == obj) return true;
        // Components are compared exactly and not as ratios, so (2, 4, 6, 2) and (1, 2, 3, 1) are
        // not equal although they give the same point.
        if (!(obj instanceof HomogeneousCoordinate3D)) return false;

        final HomogeneousCoordinate3D pt3d = (HomogeneousCoordinate3D) obj;

        // Primitive == treats 0.0 and -0.0 as equal and NaN as never equal. The order of the
        // checks only decides which mismatch returns first.
        if (w != pt3d.w) return false;
        if (x != pt3d.x) return false;
        if (y != pt3d.y) return false;
        if (z != pt3d.z) return false;

        return true;
    }

    /**
     * Returns the hash code for this point object.
     *
     * @return the hash code for this point object.
     */
    public int hashCode() {
        long temp;
        // Both zeros hash to 0 to stay consistent with equals.
        temp = x != +0.0 ? Double.doubleToLongBits(x) : 0;
        // Each component's 64 bits are folded to 32 by XOR of the high and low halves.
        int result = (int) (temp ^ (temp >>> 32));
        temp = y != +0.0 ? Double.doubleToLongBits(y) : 0;
        // Components are combined in the order x, y, z, w with the factor 29, so swapping values
        // usually changes the hash.
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        temp = z != +0.0 ? Double.doubleToLongBits(z) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        temp = w != +0.0 ? Double.doubleToLongBits(w) : 0;
        result = 29 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Returns a String that represents the value of this object.
     *
     * @return a string with the value of <b>this</b> homogeneous coordinate.
     */
    public String toString() {
        // Gives the form "[x,y,z|w]", e.g. "[1.0,2.0,3.0|1.0]".
        return "[" + x + "," + y + "," + z + "|" + w + "]";
    }

    /**
     * Creates a clone of <b>this</b> homogeneous coordinate.
     */
    public Object clone() {
        // All fields are primitive doubles, so the shallow copy from Object.clone is fully
        // independent of this object.
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone does not throw here; this branch
            // only satisfies the checked exception.
            throw new InternalError();  /* this should never occur */
        }
    }
}
