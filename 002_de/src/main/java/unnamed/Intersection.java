/*
 * A point that also carries two offsets kept in order, low never above high; equality, hash and
 * ordering use only the offsets, never the point's coordinates.
 */
package unnamed;

import java.awt.geom.Point2D;

/**
 * Intersection struct that stores intersection range/interval.
 *
 */
final class Intersection extends Point2D.Double implements Comparable {
	private double low, high;

	/**
	 * x and y are offsets given in either order and ix, iy the point; for example x 3.5 and y 1.2
	 * store low 1.2 and high 3.5.
	 */
	public Intersection(double x, double y, double ix, double iy) {
		super(ix, iy);

		if (x > y) {
			this.low = y;
			this.high = x;
		}
		else {
			this.low = x;
			this.high = y;
		}

		this.x = ix;
		this.y = iy;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if ((obj == null) || (getClass() != obj.getClass())) return false;

		Intersection test = (Intersection) obj;

		// Double.compare treats 0.0 and -0.0 as different and NaN as equal to NaN.
		if (java.lang.Double.compare(test.low, low) != 0) return false;
		if (java.lang.Double.compare(test.high, high) != 0) return false;

		return true;
	}

	@Override
	public final int hashCode() {
		long temp;
		// Both zeros hash to 0, so the hash stays consistent with equals.
		temp = (low != 0.0d) ? java.lang.Double.doubleToLongBits(low) : 0L;
		int result = (int) (temp ^ (temp >>> 32));

		temp = (high != 0.0d) ? java.lang.Double.doubleToLongBits(high) : 0L;
		result = 29 * result + (int) (temp ^ (temp >>> 32));

		return result;
	}

	@Override
	public final Object clone() {
		return new Intersection(low, high, this.getX(), this.getY());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int compareTo(Object o) {
		// Orders by low, then by high; any argument that is not an Intersection throws
		// ClassCastException.
		Intersection t1 = (Intersection) o;
		Intersection t0 = this;

		if (t0.low < t1.low) return -1;
		if (t0.low > t1.low) return 1;
		if (t0.high < t1.high) return -1;
		if (t0.high > t1.high) return 1;

		return 0;
	}
}
