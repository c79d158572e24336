package de.torrino.trafo;

/**
 * This class models a <a href="http://mathworld.wolfram.com/HomogeneousCoordinates.html">homogeneous coordinate</a>
 * in 2d. It can transform points as well as vectors.
 * <p>Please note that a homogeneous coordinate should behave similar to a normal float[] vector:
 * this is a mutable object: if you pass this around as a parameter, or as a member to another object,
 * you should be aware, that the methods provided could change the content of the coordinate.
 * If you don't want that, make a copy of your coordinate using the {@link #clone()} method.
 *
 * <p>See <a href="http://mathworld.wolfram.com/HomogeneousCoordinates.html">MathWorld</a>
 * for details.
 */
public class HomogeneousCoordinate2D implements Cloneable {
    /** The <b>x</b> value component of this homogeneous coordinate. **/
    public double x;
    /** The <b>y</b> value component of this homogeneous coordinate. **/
    public double y;
    /** The <b>w</b> value component of this homogeneous coordinate. **/
    public double w;

    /** Constructs a 2D homogeneous coordinate with given values. **/
    public HomogeneousCoordinate2D(final double px, final double py, final double pw) {
        // Values are stored unchecked. A w of 0 is allowed and makes toPoint return null.
        x = px;
        y = py;
        w = pw;
    }
    /** Constructs a 2D homogeneous coordinate from two values.
     *  The homogeneous part is set to <b>1</b>.
     **/
    public HomogeneousCoordinate2D(final double px, final double py) { this(px, py, 1); }
    /** Constructs a 2D homogeneous coordinate from another homogeneous coordinate. **/
    public HomogeneousCoordinate2D(final HomogeneousCoordinate2D p) { this(p.x, p.y, p.w); }
    /** Constructs a 2D homogeneous point from a given point.
     *  The homogeneous part is set to <b>1</b>. **/
    public HomogeneousCoordinate2D(final Point2D p) { this(p.x, p.y, 1); }
    /** Constructs a 2D homogeneous point from a given 3D point, dropping its <b>z</b> value.
     *  The homogeneous part is set to <b>1</b>. **/
    public HomogeneousCoordinate2D(final Point3D p) { this(p.x, p.y, 1); }


    /**
     * Transforms <b>this</b> homogeneous coordinate to a point by dividing <i>x</i> and <i>y</i> by <i>w</i>.
     *
     * <p>This method creates a <em>new</em> point object, it does not change <b>this</b>.
     *
     * @return A 2D point at the location defined by the coordinate values <i>x</i> and <i>y</i>.
     *         May be <b>null</b> in case of <i>w</i> being <b>0</b>.
     */
    public Point2D toPoint() {
        // A w of 0 has no finite point, so null is returned and callers must check for it.
        if (w != 0) {
            // Only the ratios matter, e.g. (4, 6, 2) and (2, 3, 1) both give the point (2, 3). For
            // that reason mult and multBy leave the resulting point unchanged, while scale and
            // scaleBy move it.
            return new Point2D(x/w, y/w);
        }
        return null;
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
    public HomogeneousCoordinate2D plus(final HomogeneousCoordinate2D v) { return new HomogeneousCoordinate2D(x + v.x, y + v.y, w + v.w); }

    /**
     * Adds the given vector to <b>this</b> vector.
     *
     * @param v the vector to be added to <b>this</b> vector
     *
     * @see #plus(HomogeneousCoordinate2D)
     */
    public void add(final HomogeneousCoordinate2D v) { x += v.x; y += v.y; w += v.w; }

    /**
     * Multiplies <b>this</b> vector by the given scalar, and returns the product in a new homogeneous coordinate.
     *
     * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
     *
     * @param a the scalar to multiply <b>this</b> vector with
     *
     * @return <b><this>&nbsp;*&nbsp;a</b>
     */
    public HomogeneousCoordinate2D mult(final double a) { return new HomogeneousCoordinate2D(x * a, y * a, w * a); }

    /**
     * Multiplies the given scalar to <b>this</b> vector.
     *
     * @param a the scalar to be multiplied
     *
     * @see #mult(double)
     */
    public void multBy(final double a) { x *= a; y *= a; w *= a; }

    /**
     * Performs a scaling operation by multiplying the <em>x</em> and <em>y</em> components with the given scalar,
     * and returns the result in a new homogeneous coordinate.
     *
     * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b> coordinate.
     *
     * @param a the scalar handed to the multiplication with <b>this</b> coordinate's components.
     *
     * @return a new coordinate with value
     * <b><em>x</em>&nbsp;*&nbsp;a,&nbsp;<em>y</em>&nbsp;*&nbsp;a,&nbsp;<em>w</em></b>
     *
     * @see #scaleBy(double)
     */
    public HomogeneousCoordinate2D scale(final double a) { return new HomogeneousCoordinate2D(x * a, y * a, w); }

    /**
     * Scales <b>this</b> homogeneous coordinate by the given scalar.
     *
     * @param a the scalar to be multiplied
     *
     * @see #scale(double)
     */
    public void scaleBy(final double a) { x *= a; y *= a; }

	/**
	 * Performs a translation operation by adding the given amount <b>v</b> to <em>x</em> and <em>y</em>,
	 * resulting in <em>w</em> being unchanged.
	 * This method returns the new coordinate in a homogeneous coordinate object.
	 *
	 * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
	 *
	 * @param v the CoordPair (used as vector) to be added to <b>this</b> coordinate.
	 *
	 * @return a new coordinate with value <b><em>x&nbsp;+&nbsp;v.x*w</em>,&nbsp;<em>y&nbsp;+&nbsp;v.y*w</em>,&nbsp;<em>w</em></b>
	 *
	 * @see #translateBy(CoordPair)
	 */
    public HomogeneousCoordinate2D translate(final CoordPair v) { return translate(v.x, v.y); }

	/**
	 * Performs a translation operation by adding the given amounts <b>dx, dy</b> to <em>x</em> and <em>y</em>,
	 * resulting in <em>w</em> being unchanged.
	 * This method returns the new coordinate in a homogeneous coordinate object.
	 *
	 * <p>This method creates a <em>new</em> homogeneous coordinate object, it does not change <b>this</b>.
	 *
	 * @param dx the translation amount added to <em>x</em>.
	 * @param dy the translation amount added to <em>y</em>.
	 *
	 * @return a new coordinate with value <b><em>x&nbsp;+&nbsp;dx*w</em>,&nbsp;<em>y&nbsp;+&nbsp;dy*w</em>,&nbsp;<em>w</em></b>
	 *
	 * @see #translateBy(CoordPair)
	 * @see #translateBy(double, double)
	 */
    public HomogeneousCoordinate2D translate(final double dx, final double dy) { return new HomogeneousCoordinate2D(x + w * dx, y + w * dy, w); }

	/**
	 * Applies a translation operation to <b>this</b> coordinate by adding the given amount <b>v</b> to <em>x</em> and <em>y</em>.
	 *
	 * @param v the CoordPair (used as vector) to be added to <b>this</b> coordinate.
	 *
	 * @see #translate(CoordPair)
	 * @see #translateBy(double, double)
	 */
    public void translateBy(final CoordPair v) { translateBy(v.x, v.y); }

	/**
	 * Applies a translation operation to <b>this</b> coordinate by adding the given amounts <b>dx, dy</b> to <em>x</em> and <em>y</em>.
	 *
	 * @param dx the translation amount added to <em>x</em>.
	 * @param dy the translation amount added to <em>y</em>.
	 *
	 * @see #translate(double, double)
	 * @see #translateBy(CoordPair)
	 */
    public void translateBy(final double dx, final double dy) { x += w * dx; y += w * dy; }

    // test methods

    /**
     * Tests for the equality of a given homogeneous coordinate and <b>this</b> coordinate.
     *
     * @param obj the another homogeneous coordinate.
     *
     * @return <b>true</b> if <b>obj</b>'s x-, y- and w-values are identical with <b>this</b> coordinate,
     * or if both <b>this</b> homogeneous coordinate and <b>obj</b> are the same object.
     */
    public boolean equals(final Object obj) {
        // Components are compared exactly and not as ratios, so (2, 4, 2) and (1, 2, 1) are not
        // equal although toPoint gives the same point for both.
        if (this == obj) return true;
        if (!(obj instanceof HomogeneousCoordinate2D)) return false;

        final HomogeneousCoordinate2D pt2d = (HomogeneousCoordinate2D) obj;

        // Primitive == treats 0.0 and -0.0 as equal and NaN as never equal. The order of the
        // checks only decides which mismatch returns first.
        if (w != pt2d.w) return false;
        if (x != pt2d.x) return false;
        if (y != pt2d.y) return false;

        return true;
    }

    /**
     * Returns the hash code for this point object.
     *
     * @return the hash code for this point object.
     */
    public int hashCode() {
        long temp;
        // Both zeros hash to 0 to stay consistent with equals. The x, y, w order together with the
        // factor 29 makes swapped components usually hash differently.
        temp = x != +0.0 ? Double.doubleToLongBits(x) : 0;
        int result = (int) (temp ^ (temp >>> 32));
        temp = y != +0.0 ? Double.doubleToLongBits(y) : 0;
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
        // Gives the form "[x,y|w]", e.g. "[1.0,2.0|1.0]".
        return "[" + x + "," + y + "|" + w + "]";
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
