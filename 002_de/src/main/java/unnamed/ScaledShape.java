/*
 * Presents a wrapped shape scaled about the origin by separate x and y factors, without copying
 * the shape. Bounds are the wrapped bounds multiplied by the factors. Hit tests map the query back
 * by dividing by the factors and ask the wrapped shape. Path iterators apply the scale first and
 * the caller's transform after it.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Shape scaled by separate x and y factors.
 */
public final class ScaledShape implements Shape {
	private final Shape shape;
	private final double scaleX, scaleY;

	public ScaledShape(Shape s, double scaleX, double scaleY) {
		this.shape = s;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	private AffineTransform scaleTransform() {
		// A fresh transform on each call, so preConcatenate never changes state shared between
		// calls.
		AffineTransform at = AffineTransform.getScaleInstance(scaleX, scaleY);
		return at;
	}

	@Override
	public final Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	@Override
	public final Rectangle2D getBounds2D() {
		Rectangle2D bounds2D = shape.getBounds2D();
		// Bounds (1,2,3,4) with factors 2 and 0.5 become (2,1,6,2); a negative factor gives a
		// negative width or height, which Rectangle2D treats as empty.
		return new Rectangle2D.Double(
			scaleX * bounds2D.getX(),
			scaleY * bounds2D.getY(),
			scaleX * bounds2D.getWidth(),
			scaleY * bounds2D.getHeight()
		);
	}

	@Override
	public final boolean contains(double x, double y) {
		// A point (4,1) with factors 2 and 0.5 is tested at (2,2); a zero factor divides to
		// infinity or NaN.
		return shape.contains(x / scaleX, y / scaleY);
	}

	@Override
	public final boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	@Override
	public final boolean intersects(double x, double y, double w, double h) {
		return shape.intersects(x / scaleX, y / scaleY, w / scaleX, h / scaleY);
	}

	@Override
	public final boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public final boolean contains(double x, double y, double w, double h) {
		return shape.contains(x / scaleX, y / scaleY, w / scaleX, h / scaleY);
	}

	@Override
	public final boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at) {
		AffineTransform scale = scaleTransform();

		// preConcatenate puts at after the scale, so points are scaled first and then moved by at.
		if (null != at) scale.preConcatenate(at);

		return this.shape.getPathIterator(scale);
	}

	@Override
	public final PathIterator getPathIterator(AffineTransform at, double flatness) {
		AffineTransform scale = scaleTransform();

		if (null != at) scale.preConcatenate(at);

		return this.shape.getPathIterator(scale, flatness);
	}
}
