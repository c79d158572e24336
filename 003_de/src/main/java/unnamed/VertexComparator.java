/*
 * Orders points by x, then y, then z using Double.compare, so two points compare equal only when
 * all three coordinates match exactly.
 */
package unnamed;

import java.util.Comparator;

final class VertexComparator implements Comparator {
	VertexComparator(GeometryBuilder builder) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		Point3 p1 = (Point3) o1, p2 = (Point3) o2;
		int c1;
		return (c1 = Double.compare(p1.getX(), p2.getX())) == 0
			? ((c1 = Double.compare(p1.getY(), p2.getY())) == 0
				? Double.compare(p1.getZ(), p2.getZ())
				: c1)
			: c1;
	}

}
