/*
 * A general path whose point and rectangle tests flatten the path into polygons with
 * GeometryTool.createPolygonShapes and ask each one in turn. It also has a constructor that copies
 * a shape while mapping its points through a 3D transformation. The tests rebuild the polygons on
 * every call, so their cost grows with the segment count.
 */
package de.torrino.geom;

import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

/**
 * Enhanced GeneralPath class
 */

class ImprovedGeneralPath
	extends AbstractBasicImprovedGeneralPath {

	public ImprovedGeneralPath() {
	}

	public ImprovedGeneralPath(int rule) {
		super(rule);
	}

	public ImprovedGeneralPath(int rule, int initialCapacity) {
		super(rule, initialCapacity);
	}

	public ImprovedGeneralPath(Shape shape) {
		super(shape);
	}

	/**
	 * Reads the source unflattened, so curves stay curves; each point gets z = 0, is transformed,
	 * and keeps only x and y. Because the one Point3D is reused, the curve branches save each
	 * control point before the next overwrites it.
	 */
	public ImprovedGeneralPath(Shape shape, Transformation3D trafo) {
		PathIterator pit = shape.getPathIterator(null);
		setWindingRule(pit.getWindingRule());
		double[] coords = new double[6];
		Point3D transformed = new Point3D();
		while (!pit.isDone()) {
			switch (pit.currentSegment(coords)) {
				case PathIterator.SEG_MOVETO :
					transformed.setFrom(coords[0], coords[1], 0);
					trafo.transform(transformed);
					moveTo(transformed);
					break;
				case PathIterator.SEG_LINETO :
					transformed.setFrom(coords[0], coords[1], 0);
					trafo.transform(transformed);
					lineTo(transformed);
					break;
				case PathIterator.SEG_CLOSE :
					closePath();
					break;
				case PathIterator.SEG_QUADTO :
					{
						transformed.setFrom(coords[0], coords[1], 0);
						trafo.transform(transformed);
						double x1 = transformed.x;
						double y1 = transformed.y;
						transformed.setFrom(coords[2], coords[3], 0);
						trafo.transform(transformed);
						quadTo(x1, y1, transformed.x, transformed.y);
					}
					break;
				case PathIterator.SEG_CUBICTO :
					{
						transformed.setFrom(coords[0], coords[1], 0);
						trafo.transform(transformed);
						double x1 = transformed.x;
						double y1 = transformed.y;
						transformed.setFrom(coords[2], coords[3], 0);
						trafo.transform(transformed);
						double x2 = transformed.x;
						double y2 = transformed.y;
						transformed.setFrom(coords[4], coords[5], 0);
						trafo.transform(transformed);
						curveTo(x1, y1, x2, y2, transformed.x, transformed.y);
					}
					break;
			}
			pit.next();
		}
	}

	public ImprovedGeneralPath(ImprovedGeneralPath other) {
		super(other);
	}

	/**
	 * A path with fewer than two segments, such as a lone MOVETO, encloses nothing and returns
	 * false.
	 */
	public boolean contains(double x, double y) {
		if (getNumSegments() < 2)
			return false;
		PolygonShape[] polygons = GeometryTool.createPolygonShapes(this);
		for (int p = polygons.length-1; p >= 0; --p) {
			if (polygons[p].contains(x, y))
				return true;
		}
		return false;
	}

	public boolean contains(double x, double y, double w, double h) {
		if (getNumSegments() < 2)
			return false;
		// A rectangle that lies outside the path's bounds cannot be inside any subpath, so false
		// is returned before the costly flattening.
		if (!getBounds2D().contains(x, y, w, h)) {
			return false;
		}
		PolygonShape[] polygons = GeometryTool.createPolygonShapes(this);
		for (int p = polygons.length-1; p >= 0; --p) {
			if (polygons[p].contains(x, y, w, h))
				return true;
		}
		return false;
	}

	public boolean intersects(double x, double y, double w, double h) {
		Rectangle2D bbox = getBounds2D();
		// The bounds check is skipped for a flat bounding box; a line from (0,0) to (5,0) has
		// height 0, and the polygons decide instead.
		if ((bbox.getWidth() != 0 &&
			bbox.getHeight() != 0)
				&& !bbox.intersects(x, y, w, h)) {
			return false;
		}
		PolygonShape[] polygons = GeometryTool.createPolygonShapes(this);
		for (int p = polygons.length-1; p >= 0; --p) {
			if (polygons[p].intersects(x, y, w, h))
				return true;
		}
		return false;
	}
	/**
	 * Copies this path and transforms only the copy; a null transform gives an untransformed copy.
	 */
	public GeneralShape createTransformed(AffineTransform at) {
		ImprovedGeneralPath gp = new ImprovedGeneralPath(this);
		if (at != null)
			gp.transform(at);
		return gp;
	}
}
