package de.torrino.trafo;

/**
 * A base class which defines the x- and y-values, and operations which can be done on pairs of
 * coordinates.
 *
 * <p>These operations include:
 * <ul>
 * <li>translation (addition / substraction),
 * </li><li>scaling
 * </li></ul>
 * as well as the comparison between pairs of coordinates.
 *
 * @see Coordinate2D
 * @see Coordinate3D
 * @see Transformation3D
 */
public abstract class CoordPair implements Coordinate2D{
	/** the x coordinate **/
	public double x;

	/** the y coordinate **/
	public double y;

    /** Default constructor; initializes <em>x</em> and <em>y</em> to <b>0.</b> **/
	protected CoordPair() {
		// do nothing
	}

	/**
	 * Constructor with initializations.
	 *
	 * @param px the x coordinate
	 * @param py the y coordinate
	 */
	protected CoordPair(double px, double py) {
		// Values are stored as given, with no check, so NaN and infinite components are accepted.
		x = px; y = py;
	}

	protected CoordPair(final CoordPair o) {
		x = o.x;
		y = o.y;
	}

	/**
	 * Reads through the interface getters, so any Coordinate2D implementation can be copied, not
	 * only CoordPair subclasses.
	 */
	protected CoordPair(final Coordinate2D o) {
		x = o.getX();
		y = o.getY();
	}

	// methods required to fulfill the interfaces

    /** Gets the <em>x</em> value. **/
    public double getX() { return x; }
    /** Gets the <em>y</em> value. **/
    public double getY() { return y; }

    // methods

	/**
	 * Sets the x- and y- values of <b>this</b> coordinate pair
	 * from a coordinate triple.
	 *
	 * @param o the coordinate triple to take the <b>x</b> and <b>y</b> values from
	 */
    public final void setFrom(final CoordTriple o) {
        // Only x and y are taken; the triple's z value is ignored.
        x = o.x;
        y = o.y;
    }

	/**
	 * Sets the x- and y- values of <b>this</b> coordinate pair
	 * from another coordinate pair.
	 *
	 * @param o the coordinate pair to take the <b>x</b> and <b>y</b> values from
	 */
    public final void setFrom(final CoordPair o) {
        x = o.x;
        y = o.y;
    }

    /**
	 * Sets the x- and y- values of <b>this</b> coordinate pair.
	 *
	 * @param px the new x value
	 * @param py the new y value
	 */
    public final void setFrom(final double px, final double py) {
        x = px;
        y = py;
    }

    /**
	 * Adds the given amounts <em>dx</em> and <em>dy</em> to <b>x</b> and <b>y</b> respectively.
	 *
	 * @param dx the value to add to <b>x</b>
	 * @param dy the value to add to <b>y</b>
	 */
    public final void add(final double dx, final double dy) {
        x += dx;
        y += dy;
    }

    /**
	 * Translates <b>this</b> coordinate pair by the amounts in a given coordinate pair.
	 *
	 * @param c the coordinate pair with the translation amounts.
	 *
	 * @see #add(double, double)
	 */
    public void add(final Coordinate2D c) { add(c.getX(), c.getY()); }

    /**
	 * Subtracts the given amounts <em>dx</em> and <em>dy</em> from <b>x</b> and <b>y</b> respectively.
	 *
	 * @param dx the value to subtract from <b>x</b>
	 * @param dy the value to subtract from <b>y</b>
	 */
    public final void sub(final double dx, final double dy) {
        x -= dx;
        y -= dy;
    }

    /**
	 * Translates <b>this</b> coordinate pair backwards by the amounts in a given coordinate pair.
	 *
	 * @param c the coordinate pair with the translation amounts.
	 *
	 * @see #sub(double, double)
	 */
    public void sub(final Coordinate2D c) { sub(c.getX(), c.getY()); }

    /** Scales the components of <b>this</b> coordinate pair. **/
    public final void scale(final double s) {
		// Multiplying a double by 1.0 leaves it unchanged, NaN included, so this shortcut only
		// skips work and never changes the result.
		if (s == 1.0) {return;}
		x *= s;
		y *= s;
	}

	// test methods

	/**
	 * Tests for the equality of this coordinate pair and another object.
	 *
	 * @param obj the other object.
	 *
	 * @return <b>true</b> if <b>obj</b> is a coordinate pair whose x- and y-values are identical with <b>this</b> pair,
	 * or if both <b>this</b> pair and <b>obj</b> are the same object.
	 */
     public boolean equals(Object obj) {
         // The same object always counts as equal, even when a component is NaN.
         if (this == obj) return true;
         // Any CoordPair subclass counts as equal to another with the same x and y, whatever its
         // concrete class.
         if (!(obj instanceof CoordPair)) return false;

         final CoordPair pt2d = (CoordPair) obj;

         // Uses primitive ==, so 0.0 and -0.0 match, and a NaN component never matches.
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
		 // -0.0 != +0.0 is false, so both zeros hash to 0. This matches equals, which treats them
		 // as equal even though doubleToLongBits gives them different bits.
		 temp = x != +0.0 ? Double.doubleToLongBits(x) : 0;
		 // Folds the high and low 32 bits together, e.g. 1.0 has bits 0x3FF0000000000000 and folds
		 // to 0x3FF00000.
		 int result = (int) (temp ^ (temp >>> 32));
		 temp = y != +0.0 ? Double.doubleToLongBits(y) : 0;
		 // The factor 29 makes the hash depend on order, so (1,2) and (2,1) usually hash
		 // differently.
		 result = 29 * result + (int) (temp ^ (temp >>> 32));
		 return result;
	 }

     /**
      * Returns a String that represents the value of this object.
      *
      * @return a string with the value of <b>this</b> pair of coordinates.
      */
     public String toString() {
         // Gives the form "x,y", e.g. "1.5,-2.0", with no brackets or spaces.
         return x + "," + y;
     }

}
