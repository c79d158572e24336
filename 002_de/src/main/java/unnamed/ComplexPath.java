/*
 * Builds a path of several contours on top of PathBase, either empty, from a winding rule, or by
 * replaying another Shape's segments with every point passed through a Transform2 or a Transform.
 * Hit tests split the path into contours through ClipState.contours and combine the per-contour
 * answers. Point containment sums the contours' winding numbers and applies the path's winding
 * rule. The rectangle tests succeed as soon as one contour passes. createTransformed copies the
 * path with the private copy constructor and transforms only the copy.
 */
package unnamed;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Path that supports multiple contours, filled by the even-odd or non-zero
 * winding rule.
 */
final class ComplexPath extends PathBase {
	public ComplexPath() {}

	public ComplexPath(int windingRule) {
		super(windingRule);
	}

	public ComplexPath(int windingRule, int numTypes) {
		super(windingRule, numTypes);
	}

	/**
	 * Creates a new <code>ComplexPath</code> instance from the specified
	 * <code>Shape</code> object.
	 *
	 * @param s
	 *            the specified <code>Shape</code> object to be copied
	 */
	public ComplexPath(Shape s) {
		super(s);
	}

	/**
	 * Creates a new <code>ComplexPath</code> instance from the specified
	 * <code>Shape</code> object, with every point transformed by the given
	 * matrix.
	 *
	 * @param s
	 *            the specified <code>Shape</code> object to be copied
	 * @param at
	 *            the matrix applied to each point of the shape
	 */
	public ComplexPath(Shape s, Transform2 at) {
		// The shape is iterated with no transform, so only at moves the points, and the path takes
		// over the source winding rule.
		PathIterator iterator = s.getPathIterator(null);
		setWindingRule(iterator.getWindingRule());

		double[] data = new double[6];
		// One Point33 is reused for every point, so z is reset to 0 before each transform, and a
		// control point's coordinates are copied to locals before the next point overwrites it.
		Point33 point = new Point33();
		for (;!iterator.isDone(); iterator.next()) {
			switch (iterator.currentSegment(data)) {
			case PathIterator.SEG_MOVETO:
				point.setXYZ(data[0], data[1], 0.0d);
				at.transformInPlace(point);

				this.moveTo(point);
				break;

			case PathIterator.SEG_LINETO:
				point.setXYZ(data[0], data[1], 0.0d);
				at.transformInPlace(point);

				this.lineTo(point);
				break;

			case PathIterator.SEG_QUADTO: {
				point.setXYZ(data[0], data[1], 0.0d);
				at.transformInPlace(point);
				double x1 = point.x;
				double y1 = point.y;

				point.setXYZ(data[2], data[3], 0.0d);
				at.transformInPlace(point);
				this.quadTo(x1, y1, point.x, point.y);
				break;
			}

			case PathIterator.SEG_CUBICTO: {
				point.setXYZ(data[0], data[1], 0.0d);
				at.transformInPlace(point);
				double x1 = point.x;
				double y1 = point.y;

				point.setXYZ(data[2], data[3], 0.0d);
				at.transformInPlace(point);
				double x2 = point.x;
				double y2 = point.y;

				point.setXYZ(data[4], data[5], 0.0d);
				at.transformInPlace(point);
				this.curveTo(x1, y1, x2, y2, point.x, point.y);
				break;
			}

			case PathIterator.SEG_CLOSE:
				this.close();
				break;
			}
		}
	}

	public ComplexPath(Shape s, Transform transform) {
		PathIterator iterator = s.getPathIterator(null);
		this.setWindingRule(iterator.getWindingRule());
		double[] data = new double[6];
		// Mirrors the Transform2 constructor with a 2D point; next() sits at the end of the loop
		// body so every segment type advances the iterator.
		Point22 point = new Point22();

		while (!iterator.isDone()) {
			switch (iterator.currentSegment(data)) {
			case PathIterator.SEG_MOVETO:
				point.setXY(data[0], data[1]);
				transform.transformPoint(point);
				moveTo(point);
				break;

			case PathIterator.SEG_LINETO:
				point.setXY(data[0], data[1]);
				transform.transformPoint(point);
				lineTo(point);
				break;

			case PathIterator.SEG_QUADTO: {
				point.setXY(data[0], data[1]);
				transform.transformPoint(point);
				double x1 = point.x;
				double y1 = point.y;

				point.setXY(data[2], data[3]);
				transform.transformPoint(point);
				quadTo(x1, y1, point.x, point.y);
				break;
			}

			case PathIterator.SEG_CUBICTO: {
				point.setXY(data[0], data[1]);
				transform.transformPoint(point);
				double x1 = point.x;
				double y1 = point.y;

				point.setXY(data[2], data[3]);
				transform.transformPoint(point);
				double x2 = point.x;
				double y2 = point.y;

				point.setXY(data[4], data[5]);
				transform.transformPoint(point);
				curveTo(x1, y1, x2, y2, point.x, point.y);
				break;
			}

			case PathIterator.SEG_CLOSE:
				close();
				break;
			}

			iterator.next();
		}
	}

	/**
	 * Shares PathBase's copying constructor; createTransformed relies on it to leave this path
	 * untouched.
	 */
	private ComplexPath(ComplexPath s) {
		super(s);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean contains(double x, double y) {
		// A path with fewer than two points never contains any point.
		if (getPointCount() < 2) return false;

		// If two contours each give winding number 1 at the point, count is 2, so even-odd returns
		// false and non-zero returns true; a count of -1 gives -1 % 2 == -1, so even-odd still
		// counts it as inside.
		int count = 0;

		for (Contour contour : (List<Contour>) ClipState.contours(this))
			count += contour.windingNumber(x, y);

		// Even or odd nonzero rule depending on fill type
		if (getWindingRule() == PathIterator.WIND_EVEN_ODD)
			if (count % 2 != 0) return true;
			else return false;
		else if (count != 0) return true;
		else return false;

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final boolean contains(double x, double y, double w, double h) {
		// The rectangle must lie inside the path bounds and then wholly inside one single contour,
		// so a rectangle that spans two contours yields false.
		if (getPointCount() < 2) return false;

		if (this.getBounds2D().contains(x, y, w, h)) for (Contour c : (List<Contour>) ClipState.contours(this))
			if (c.contains(x, y, w, h)) return true;

		return false;
	}

	@Override
	public final boolean intersects(double x, double y, double w, double h) {
		Rectangle2D bounds;

		bounds = getBounds2D();

		// Rectangle2D.intersects returns false whenever this rectangle has zero width or height,
		// so a flat path (a lone line) skips that prefilter and goes straight to the contour
		// tests.
		if (bounds.getWidth() == 0 || bounds.getHeight() == 0 ||
			bounds.intersects(x, y, w, h)) for (Contour c : (List<Contour>) ClipState.contours(this))
			if (c.intersects(x, y, w, h)) return true;

		return false;
	}

	@Override
	public final LinePath createTransformed(AffineTransform aidx) {
		// With a null transform the result is an untransformed copy rather than this path.
		ComplexPath shape = new ComplexPath(this);

		if (null != aidx) shape.transformBy(aidx);

		return shape;
	}
}
