package unnamed;

import java.util.Comparator;

/**
 * Comparator that performs a vertical to horizontal ordering.
 */
final class PointComparator implements Comparator {
	/**
	 * Smaller y sorts first, equal y falls back to smaller x, and equal points compare as 0.
	 */
	@Override
	public final int compare(Object a, Object b) {
		Node ePnt0 = (Node) a;
		Node ePnt1 = (Node) b;

		// Vertical first
		double dy = ePnt0.getY() - ePnt1.getY();

		if (dy > 0) return 1;
		else if (dy < 0) return -1;

		double dx = ePnt0.getX() - ePnt1.getX();

		if (dx > 0) return 1;
		else if (dx < 0) return -1;

		return 0;
	}
}
