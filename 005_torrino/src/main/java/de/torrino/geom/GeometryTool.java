package de.torrino.geom;

import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation2D;
import de.torrino.trafo.Transformation3D;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.List;

import unnamed.ClosedPolygon;
import unnamed.ClosedPolylineShape;

/**
 * Helper class.
 */

public class GeometryTool implements GeometryConstants {
	/**
	 * Typed clip result. The constructor is private, so only the three constants below exist and
	 * can be compared by identity. number holds the matching NUMBER_* value.
	 */
	public static final class ClipType {
		public final int number;
		private final String type;
		private ClipType(String type, int number) {
			this.type = type;
			this.number = number;
		}
		public String toString() {
			return type;
		}
	}
	/**
	 * The values are ordered from fully visible (1) through partly visible (0) to invisible (-1),
	 * so callers can compare them numerically.
	 */
	public static final int NUMBER_UNCLIPPED = 1;
	public static final int NUMBER_CLIPPED = 0;
	public static final int NUMBER_CLIPPED_AWAY = -1;
	public static final ClipType UNCLIPPED = new ClipType("UNCLIPPED", NUMBER_UNCLIPPED);
	public static final ClipType CLIPPED = new ClipType("CLIPPED", NUMBER_CLIPPED);
	public static final ClipType CLIPPED_AWAY = new ClipType("CLIPPED_AWAY", NUMBER_CLIPPED_AWAY);

	/**
	 * Creates an empty <code>GeneralShape</code>.
	 * The Winding rule is <code>WIND_NON_ZERO</code>
	 * @return GeneralShape.
	 */
	public static GeneralShape createGeneralShape() {
		return new ImprovedGeneralPath();
	}

	/**
	 * Creates an empty <code>GeneralShape</code>.
	 * @param rule winding rule, i.e. WIND_EVEN_ODD or WIND_NON_ZERO
	 * @return GeneralShape.
	 */
	public static GeneralShape createGeneralShape(int rule) {
		return new ImprovedGeneralPath(rule);
	}

	/**
	 * Creates an empty <code>GeneralShape</code>.
	 * @param rule winding rule, i.e. WIND_EVEN_ODD or WIND_NON_ZERO
	 * @return GeneralShape.
	 */
	public static GeneralShape createGeneralShape(int rule, int initialCapacity) {
		return new ImprovedGeneralPath(rule, initialCapacity);
	}

	/**
	 * Creates a GeneralShape out of the given shape.
	 * @param shape the shape to be converted
	 * @return GeneralShape.
	 */
	public static GeneralShape createGeneralShape(Shape shape) {
		return new ImprovedGeneralPath(shape);
	}

	/**
	 * Creates a GeneralShape out of the given shape.
	 * @param shape the shape to be converted
	 * @param trafo the 3-dimensional transformation.
	 * The Z-part will be ignored (points will be projected to the XY-plane)
	 * @return GeneralShape.
	 */
	public static GeneralShape createGeneralShape(Shape shape, Transformation3D trafo) {
		return new ImprovedGeneralPath(shape, trafo);
	}
	/**
	 * Creates an empty polygon.
	 * @return <code>PolygonShape</code>
	 */
	public static PolygonShape createPolygon() {
		return new ClosedPolygon();
	}

	/**
	 * Creates an empty polygon with the given capacity.
	 * @param capacity the capacity.
	 * @return <code>PolygonShape</code>
	 */
	public static PolygonShape createPolygon(int capacity) {
		return new ClosedPolygon(capacity);
	}

	/**
	 * Creates an empty polyline.
	 * @return <code>PolylineShape</code>
	 */
	public static PolylineShape createPolyline() {
		return new ClosedPolylineShape();
	}

	/**
	 * Creates an empty polyline with the given capacity.
	 * @param capacity the capacity.
	 * @return <code>PolylineShape</code>
	 */
	public static PolylineShape createPolyline(int capacity) {
		return new ClosedPolylineShape(capacity);
	}

	/**
	 * Creates a transformed copy of a given shape without modifying the
	 * shape itself.
	 * @param at the transformation
	 * @param shape the shape to be transformed.
	 * @return Transformed shape.
	 */
	public static GeneralShape createTransformedShape(AffineTransform at, Shape shape) {
		GeneralShape general = createGeneralShape(shape);
		general.adjustSize();
		// A null transformation yields an untransformed copy.
		if (at != null)
			general.transform(at);
		return general;
	}

	/**
	 * Null bounds are invalid. A zero-size rectangle at the origin also counts as invalid, but a
	 * zero-size one elsewhere is valid: (0,0,0,0) gives false and (3,0,0,0) gives true.
	 */
	public static boolean isValidBounds(Rectangle2D bounds) {
		return bounds != null &&
			(bounds.getHeight() > 0 ||
				bounds.getWidth() > 0 ||
				bounds.getY() != 0 ||
				bounds.getX() != 0);
	}

	/**
	 * A null clip shape means nothing is clipped, so the result is true. Null or invalid bounds
	 * give false. A null trafo is treated as the identity.
	 */
	public static boolean intersects(
		Shape clipShape,
		Transformation3D trafo,
		Bounds bounds) {
		if (clipShape == null)
			return true;

		if (bounds != null && bounds.isValid()) {
			Point3D min = bounds.getMinimalCorner();
			Point3D max = bounds.getMaximalCorner();

			// The box corners are projected to XY. bb starts as a zero-size rectangle at the first
			// corner and grows with each add.
			Point3D tmp = new Point3D();
			if (trafo == null)
				trafo = Transformation3D.IDENTITY;
			tmp.setFrom(min);
			trafo.transform(tmp);
			Rectangle2D bb = new Rectangle2D.Double(tmp.x, tmp.y, 0, 0);
			tmp.setFrom(max.x, min.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(min.x, max.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(max.x, max.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			// When the box is flat in z, the four upper corners equal the lower ones, so they are
			// skipped.
			if (min.z != max.z) {
				tmp.setFrom(min.x, min.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(max.x, min.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(min.x, max.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(max);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
			}
			// Only the axis-aligned rectangle around the projected corners is tested. It can
			// overlap the clip where the projected box itself does not, so true is conservative.
			return clipShape.intersects(bb);
		}
		else {
			return false;
		}
	}

	/**
	 * A null clip gives UNCLIPPED, and null or invalid bounds give CLIPPED_AWAY. Otherwise the
	 * projected rectangle decides the result, as in intersects: UNCLIPPED if it lies fully inside
	 * the clip, CLIPPED if it only overlaps, CLIPPED_AWAY if it does not touch.
	 */
	public static ClipType getClipType(
		Shape clipShape,
		Transformation3D trafo,
		Bounds bounds) {
		if (clipShape == null)
			return UNCLIPPED;

		if (bounds != null && bounds.isValid()) {
			Point3D min = bounds.getMinimalCorner();
			Point3D max = bounds.getMaximalCorner();

			Point3D tmp = new Point3D();
			if (trafo == null)
				trafo = Transformation3D.IDENTITY;
			tmp.setFrom(min);
			trafo.transform(tmp);
			Rectangle2D bb = new Rectangle2D.Double(tmp.x, tmp.y, 0, 0);
			tmp.setFrom(max.x, min.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(min.x, max.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(max.x, max.y, min.z);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			if (min.z != max.z) {
				tmp.setFrom(min.x, min.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(max.x, min.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(min.x, max.y, max.z);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
				tmp.setFrom(max);
				trafo.transform(tmp);
				bb.add(tmp.x, tmp.y);
			}
			if (clipShape.intersects(bb)) {
				return clipShape.contains(bb) ? UNCLIPPED : CLIPPED;
			}
			else {
				return CLIPPED_AWAY;
			}
		}
		else {
			return CLIPPED_AWAY;
		}
	}

	/**
	 * Only the x and y of the corners are used. Unlike the 3D variant, trafo is not replaced by
	 * the identity, so it must be non-null whenever bounds are valid.
	 */
	public static boolean intersects(
		Shape clipShape,
		Transformation2D trafo,
		Bounds bounds) {
		if (clipShape == null)
			return true;

		if (bounds != null && bounds.isValid()) {
			Point3D min = bounds.getMinimalCorner();
			Point3D max = bounds.getMaximalCorner();

			Point2D tmp = new Point2D();
			tmp.setFrom(min);
			trafo.transform(tmp);
			Rectangle2D bb = new Rectangle2D.Double(tmp.x, tmp.y, 0, 0);
			tmp.setFrom(max.x, min.y);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(min.x, max.y);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);
			tmp.setFrom(max.x, max.y);
			trafo.transform(tmp);
			bb.add(tmp.x, tmp.y);

			return clipShape.intersects(bb);
		}
		else {
			return false;
		}
	}

	/**
	 * All eight corners are transformed and enclosed in a new axis-aligned box, so a rotation
	 * makes the result larger than the rotated box. Invalid bounds or an identity trafo give a
	 * plain copy. Neither argument may be null.
	 */
	public static Bounds createTransformedBounds(
		Transformation3D trafo,
		Bounds bounds) {
		if (bounds.isValid() && !trafo.isIdentity()) {
			VariableBounds result = new BoundingBox();

			Point3D min = bounds.getMinimalCorner();
			Point3D max = bounds.getMaximalCorner();
			Point3D tmp = new Point3D();
			tmp.setFrom(min);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(min.x, min.y, max.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(min.x, max.y, min.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(min.x, max.y, max.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(max.x, min.y, min.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(max.x, min.y, max.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(max.x, max.y, min.z);
			trafo.transform(tmp);
			result.add(tmp);
			tmp.setFrom(max);
			trafo.transform(tmp);
			result.add(tmp);

			return result;
		}
		else {
			return new BoundingBox(bounds);
		}
	}

	/**
	 * Checks if the given transformation is (like the identity) non-rotating,
	 * i.e. it is neither rotating nor skewing nor perspective.
	 * @param trafo the transformation to be checked.
	 */
	public static boolean isNonRotating(Transformation3D trafo) {
		// A null trafo counts as non-rotating. Only the off-diagonal terms and perspective are
		// checked, so scaling, mirroring and translation all pass.
		return
			trafo == null ||
				(!(trafo.hasPerspective()) &&
				trafo.getXY() == 0 &&
				trafo.getXZ() == 0 &&
				trafo.getYX() == 0 &&
				trafo.getYZ() == 0 &&
				trafo.getZX() == 0 &&
				trafo.getZY() == 0);
	}

	/**
	 * Checks if the given transformation is (like the identity) non-rotating,
	 * i.e. it is neither rotating nor skewing.
	 * @param trafo the transformation to be checked.
	 */
	public static boolean isNonRotating(Transformation2D trafo) {
		// trafo must be non-null here.
		return trafo.getXY() == 0 && trafo.getYX() == 0;
	}

	/**
	 * Flattening tolerance as a fraction of the shape's bounding-box diagonal. A 300 x 400 box has
	 * a diagonal of 500, giving a tolerance of 0.05.
	 */
	public static final double STANDARD_RELATIVE_ACCURACY = 0.0001;
	/**
	 * Converts any shape into a class of polygons.
	 */
	public static PolygonShape[] createPolygonShapes(Shape shape) {
		return createPolygonShapes(shape, STANDARD_RELATIVE_ACCURACY);
	}
	/**
	 * Converts any shape into a class of polygons.
	 */
	public static PolygonShape[] createPolygonShapes(Shape shape, double relativeAccuracy) {
		// The flattening iterator yields only MOVETO, LINETO and CLOSE. Each MOVETO starts a new
		// polyline, and a shape without segments gives an empty array.
		List result = new LinkedList();
		PolylineShape polygon = null;
		Rectangle2D bbox = shape.getBounds2D();
		double accuracy = relativeAccuracy * Math.sqrt(bbox.getWidth()*bbox.getWidth()+bbox.getHeight()*bbox.getHeight());
		double[] coords = new double[6];
		PathIterator pit = shape.getPathIterator(null, accuracy);
		while (!pit.isDone()) {
			switch(pit.currentSegment(coords)) {
				// This falls through on purpose so the MOVETO point becomes the first vertex.
				case PathIterator.SEG_MOVETO:
					polygon = GeometryTool.createPolyline();
					result.add(polygon);
				// no break here
				case PathIterator.SEG_LINETO:
					// A LINETO directly after a CLOSE also throws, because CLOSE drops the current
					// polyline.
					if (polygon != null)
						polygon.addVertex(coords[0], coords[1]);
					else
						throw new RuntimeException("LINETO w/o MOVETO!");
					break;
				case PathIterator.SEG_CLOSE:
					if (polygon != null) {
						polygon.setClosed(true);
						polygon = null;
					}
					else
						throw new RuntimeException("CLOSE w/o MOVETO!");
					break;
			}
			pit.next();
		}
		return (PolygonShape[])result.toArray(new PolygonShape[result.size()]);
	}

	/**
	 * checks if one rectangle is inside another.
	 * The width (and/or height) of any rectangle may be negative.
	 * @param xo x-coordinate of the outer rectangle
	 * @param yo y-coordinate of the outer rectangle
	 * @param wo width of the outer rectangle (may be negative)
	 * @param ho height of the outer rectangle (may be negative)
	 * @param xi x-coordinate of the inner rectangle
	 * @param yi y-coordinate of the inner rectangle
	 * @param wi width of the inner rectangle (may be negative)
	 * @param hi height of the inner rectangle (may be negative)
	 * @return true, if the inner rectangle is contained completely within the outer rectangle.
	 */
	public static boolean isRectInRect(double xo, double yo, double wo, double ho, double xi, double yi, double wi, double hi) {
		// Negative extents are normalized so that (x,y) is the minimum corner: x=10, w=-4 becomes
		// x=6, w=4. Touching edges still count as inside.
		if (wo < 0) {
			xo += wo;
			wo = -wo;
		}
		if (ho < 0) {
			yo += ho;
			ho = -ho;
		}
		if (wi < 0) {
			xi += wi;
			wi = -wi;
		}
		if (hi < 0) {
			yi += hi;
			hi = -hi;
		}
		return (xi >= xo) && (yi >= yo) && (xi+wi <= xo+wo) && (yi+hi <= yo+ho);
	}
}
