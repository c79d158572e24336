package de.torrino.trafo;

/**
 * A base class which defines the x-, y- and z-values, and operations which can be done on
 * triples of coordinates: translation, scaling and comparison.
 *
 * @see CoordPair
 * @see Coordinate3D
 */
public abstract class CoordTriple implements Coordinate3D {
	/** the x coordinate **/
	public double x;

	/** the y coordinate **/
	public double y;

	/** the z coordinate **/
	public double z;

	/** Default constructor; initializes <em>x</em>, <em>y</em> and <em>z</em> to <b>0.</b> **/
	protected CoordTriple() {
	}

	protected CoordTriple(double px, double py, double pz) {
		x = px; y = py; z = pz;
	}

	protected CoordTriple(final CoordTriple o) {
		x = o.x;
		y = o.y;
		z = o.z;
	}

	/** Takes x and y from the pair; z is 0. **/
	protected CoordTriple(final CoordPair o) {
		x = o.x;
		y = o.y;
	}

	public double getX() { return x; }
	public double getY() { return y; }
	public double getZ() { return z; }

	public final void setFrom(final CoordTriple o) {
		x = o.x;
		y = o.y;
		z = o.z;
	}

	/** Takes x and y from the pair and sets z to 0. **/
	public final void setFrom(final CoordPair o) {
		x = o.x;
		y = o.y;
		z = 0;
	}

	public final void setFrom(final double px, final double py, final double pz) {
		x = px;
		y = py;
		z = pz;
	}

	public final void add(final double dx, final double dy, final double dz) {
		x += dx;
		y += dy;
		z += dz;
	}

	public void add(final Coordinate3D c) { add(c.getX(), c.getY(), c.getZ()); }

	public final void sub(final double dx, final double dy, final double dz) {
		x -= dx;
		y -= dy;
		z -= dz;
	}

	public void sub(final Coordinate3D c) { sub(c.getX(), c.getY(), c.getZ()); }

	/** Scales the components of <b>this</b> coordinate triple. **/
	public final void scale(final double s) {
		x *= s;
		y *= s;
		z *= s;
	}

	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof CoordTriple)) return false;
		final CoordTriple o = (CoordTriple) obj;
		return x == o.x && y == o.y && z == o.z;
	}

	public int hashCode() {
		long temp = x != +0.0 ? Double.doubleToLongBits(x) : 0;
		int result = (int) (temp ^ (temp >>> 32));
		temp = y != +0.0 ? Double.doubleToLongBits(y) : 0;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		temp = z != +0.0 ? Double.doubleToLongBits(z) : 0;
		result = 29 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	public String toString() {
		return x + "," + y + "," + z;
	}
}
