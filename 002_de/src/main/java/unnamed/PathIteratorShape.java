/*
 * Shape that only hands out a stored PathIterator: bounds are an empty rectangle at the origin and
 * every contains or intersects test answers false. Both getPathIterator overloads ignore the
 * transform and flatness and return the same iterator object, so its segments can be walked only
 * once across all callers.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * {@link Shape} that only has a {@link PathIterator}.
 *
 * @see Shape
 */
final class PathIteratorShape implements Shape {
	private final PathIterator iterator;

	private PathIteratorShape(PathIterator iterator) {
		this.iterator = iterator;
	}

	@Override
	public final Rectangle getBounds() {
		return new Rectangle();
	}

	@Override
	public final Rectangle2D getBounds2D() {
		return new Rectangle();
	}

	@Override
	public final boolean contains(double x, double y) {
		return false;
	}

	@Override
	public final boolean contains(Point2D p) {
		return false;
	}

	@Override
	public final boolean intersects(double x, double y, double w, double h) {
		return false;
	}

	@Override
	public final boolean intersects(Rectangle2D r) {
		return false;
	}

	@Override
	public final boolean contains(double x, double y, double w, double h) {
		return false;
	}

	@Override
	public final boolean contains(Rectangle2D r) {
		return false;
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at) {
		return iterator;
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at, double flatness) {
		return iterator;
	}
}
