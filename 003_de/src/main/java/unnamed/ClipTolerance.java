package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * class that contains an epsilon for double-precision calculation, together
 * with static helpers that clip lines, polylines and polygons against a
 * rectangle.
 * <p>
 * Clipping codes: 1 = left of, 2 = inside, 4 = at or right of the x range;
 * 0x10 = before, 0x20 = inside, 0x40 = at or beyond the y range. A point
 * inside the clipping area has the code 0x22 (34).
 */
public class ClipTolerance {
	/**
	 * Epsilon or tolerance value that is used for the calculations.
	 * (positive)
	 */
	private final double epsilon;
	/**
	 * Flag that selects how the epsilon value is applied, see
	 * {@link #toleranceFor(double)}.
	 */
	private final boolean relative;

	/**
	 * Creates a new clipping tolerance for the given epsilon value and
	 * relativity.
	 * 
	 * @param epsilon
	 * @param rel
	 */
	public ClipTolerance(double epsilon, boolean rel) {
		// Rejects zero and negative values, so every tolerance returned by toleranceFor stays
		// above zero for a non-zero value.
		if (epsilon <= 0) {
			throw new IllegalArgumentException(
					"epsilon may not be negative or 0!");
		}
		this.epsilon = epsilon;
		this.relative = rel;
	}

	/**
	 * Returns the epsilon value.
	 * 
	 * @return epsilon is positive.
	 */
	public final double getEpsilon() {
		return this.epsilon;
	}

	/**
	 * returns the flag given on construction.
	 * 
	 * @return true if epsilon is used as it is, false if epsilon scales with
	 *         the input value's magnitude.
	 */
	public final boolean isRelative() {
		return this.relative;
	}

	/**
	 * Returns the tolerated interval for the given input value.
	 * 
	 * @param value
	 * @return epsilon, or |value| * epsilon if the flag is not set and value
	 *         is not 0
	 */
	public final double toleranceFor(double value) {
		// With the flag set, epsilon is returned unchanged. Without it, epsilon scales with the
		// value: epsilon 1e-9 and value 2000 give 2e-6. A value of 0 falls back to plain epsilon,
		// so the result never collapses to 0.
		if (this.relative || value == 0) {
			return this.epsilon;
		}
		return Math.abs(value) * this.epsilon;
	}

	/**
	 * The area-clipping version of drawLine(), using Cohen-Sutherland line
	 * clipping.
	 * 
	 * @param g
	 *            a Graphics object
	 * @param x0
	 *            x coordinate of line begin
	 * @param y0
	 *            y coordinate of line begin
	 * @param x1
	 *            x coordinate of line end
	 * @param y1
	 *            y coordinate of line end
	 * @param xl
	 *            left coordinate of clipping area
	 * @param xh
	 *            right coordinate of clipping area
	 * @param yl
	 *            bottom coordinate of clipping area
	 * @param yh
	 *            top coordinate of clipping area
	 * @return true, if some visible line is drawn; false, if line is invisible.
	 */
	public static boolean drawClippedLine(Graphics g, int x0, int y0, int x1,
			int y1, int xl, int xh, int yl, int yh) {
		// generate the clipping codes
		int Hx = 0, Hy = 0;
		// for first coord, x and y
		if (x0 < xl) {
			Hx = 1;
		} else if (x0 >= xh) {
			Hx = 4;
		} else {
			Hx = 2;
		}
		if (y0 < yl) {
			Hy = 0x10;
		} else if (y0 >= yh) {
			Hy = 0x40;
		} else {
			Hy = 0x20;
		}
		// Combined code of the first point. The right and top borders are exclusive (x >= xh gives
		// 4), so a point inside has the code 0x22.
		int c = Hx | Hy;

		// for second coord, x and y
		if (x1 < xl) {
			Hx = 1;
		} else if (x1 >= xh) {
			Hx = 4;
		} else {
			Hx = 2;
		}
		if (y1 < yl) {
			Hy = 0x10;
		} else if (y1 >= yh) {
			Hy = 0x40;
		} else {
			Hy = 0x20;
		}
		int c2 = Hx | Hy;

		// clip and draw
		return drawClippedSegment(g, x0, y0, c, x1, y1, c2, xl, xh, yl, yh);
	}

	/**
	 * Cohen-Sutherland line clipping of the line defined by the two points
	 * (x,y) with their clipping codes against the area given by xl, xh, yl
	 * and yh. Only the part of the line within the clipping area is drawn.
	 * 
	 * @param g
	 *            Graphics object
	 * @param x0
	 *            first x coordinate
	 * @param y0
	 *            first y coordinate
	 * @param c0
	 *            code for first point
	 * @param x1
	 *            second x coordinate
	 * @param y1
	 *            second y coordinate
	 * @param c1
	 *            code for second point
	 * @param xl
	 *            left border of clipping area
	 * @param xh
	 *            right border of clipping area
	 * @param yl
	 *            bottom border of clipping area
	 * @param yh
	 *            top border of clipping area
	 * @return true, if some part of the line was visible; false, if line is
	 *         totally hidden
	 */
	protected static boolean drawClippedSegment(Graphics g, int x0, int y0,
			int c0, int x1, int y1, int c1, int xl, int xh, int yl, int yh) {
		// trivial accept: both points inside
		int c2 = c0 | c1;
		// 0x55 collects the four "outside" bits (1, 4, 0x10, 0x40). If neither code has any of
		// them, both points are inside and the line is drawn unclipped.
		if ((c2 & 0x55) == 0) {
			g.drawLine(x0, y0, x1, y1);
			return true;
		} else { // trivial reject: both points beyond the same x border
			// No 1 or 2 bit in either code means both points carry 4, so both are right of the
			// area. No 2 or 4 bit means both carry 1. Either way nothing is visible.
			if ((c2 & 3) == 0 || (c2 & 6) == 0) {
				return false;
			}
			// or both points beyond the same y border:
			if ((c2 & 0x30) == 0 || (c2 & 0x60) == 0) {
				// The same test for y. 0x30 and 0x60 play the role of 3 and 6.
				return false;
			}
			// trivial reject failed. Need to clip
			Point[] intersections = intersectSegmentWithEdges(x0, y0, c0, x1, y1, c1, xl, xh, yl, yh);
			// The result is null when the segment crosses the outer regions without touching the
			// area, for example past a corner.
			if (intersections != null) {
				// Draw only the clipped line!
				g.drawLine(intersections[0].x, intersections[0].y,
						intersections[1].x, intersections[1].y);
				
				return true;
			} else {
				// line invisible!
				return false;
			}
		}
	}

	/**
	 * Draws the portion of a polyline that lies within visible clipping
	 * rectangle. Each segment is clipped with
	 * {@link #drawClippedSegment(Graphics, int, int, int, int, int, int, int, int, int, int)}.
	 * A single point is drawn only if it lies inside the rectangle.
	 * 
	 * @param g
	 *            Graphics object
	 * @param xPoints
	 *            x coordinates of line points
	 * @param yPoints
	 *            y coordinates of line points
	 * @param nPoints
	 *            number of points
	 * @param clipRect
	 *            Rectangle of the clipping area
	 * @return true, if some visible line is drawn; false, if line is invisible.
	 */
	public static boolean drawClippedPolyline(Graphics g, int xPoints[],
			int yPoints[], int nPoints, Rectangle clipRect) {
		// The rectangle's y is used as the low y border and y + height as the high one. Both far
		// borders are exclusive, as in the codes.
		int xleft = clipRect.x;
		int xright = clipRect.x + clipRect.width;
		int ytop = clipRect.y;
		int ybot = clipRect.y + clipRect.height;

		// Checked before the code array is allocated, so a negative count never reaches new int[].
		if (nPoints <= 0) {
			return false;
		}

		// set up array of clipping codes
		int[] code = new int[nPoints];
		// OR of all codes. For a single point this is its own code.
		int ac = 0;
		for (int i = 0; i < nPoints; i++) {
			// check x
			if (xPoints[i] < xleft) {
				code[i] |= 1;
			} else if (xPoints[i] >= xright) {
				code[i] |= 4;
			} else {
				code[i] |= 2;
			}
			// check y
			if (yPoints[i] < ytop) {
				code[i] |= 0x10;
			} else if (yPoints[i] >= ybot) {
				code[i] |= 0x40;
			} else {
				code[i] |= 0x20;
			}

			ac |= code[i];
		}
		if (nPoints == 1) {
			// 34 is 0x22, the code of a point inside the area.
			if (ac == 34) {
				// A single inside point is drawn as a zero-length line.
				g.drawLine(xPoints[0], yPoints[0], xPoints[0], yPoints[0]);
				return true;
			} else {
				return false;
			}
		}

		// now clip and draw the polygon
		boolean visible = false;
		// Each segment is clipped on its own with the codes of its two end points. A shared vertex
		// reuses the code computed once above.
		for (int i = 1; i < nPoints; i++) {
			boolean v = drawClippedSegment(g, xPoints[i - 1], yPoints[i - 1],
					code[i - 1], xPoints[i], yPoints[i], code[i], xleft,
					xright, ytop, ybot);
			// There is no early exit, so every segment is drawn even after one was found visible.
			if (v) {
				visible = true;
			}
		}
		return visible;
	}

	/**
	 * Draws the portion of a polygon that lies within visible clipping
	 * rectangle. If the polygon has at least 3 points, then it is completely
	 * clipped by Sutherland-Hodgman against the rectangle, and the resulting
	 * polygon is drawn.
	 * 
	 * If the points are 2 or 1, then they are drawn as a clipped polyline.
	 * 
	 * @param g
	 *            Graphics object
	 * @param xPoints
	 *            x coordinates of polygon points
	 * @param yPoints
	 *            y coordinates of polygon points
	 * @param nPoints
	 *            number of points in the polygon
	 * @param clipRect
	 *            Rectangle of the clipping area
	 * @return true, if some visible polygon is drawn; false, if polygon is
	 *         invisible.
	 */
	public static boolean drawClippedPolygon(Graphics g, int xPoints[],
			int yPoints[], int nPoints, Rectangle clipRect) {
		int xleft = clipRect.x;
		int xright = clipRect.x + clipRect.width;
		int ytop = clipRect.y;
		int ybot = clipRect.y + clipRect.height;
		// All drawing in this method goes through the drawer, not through g directly.
		GraphicsDrawer drawer = new GraphicsDrawer(g);

		// Sutherland-Hodgman Polygon Clipping
		int i;
		if (nPoints == 0) {
			return false;
		} else if (nPoints >= 3) {
			Polygon clipPoly = new Polygon(xPoints, yPoints, nPoints);
			// A null result means the polygon is empty or outside the area. The method then falls
			// through to the final return false.
			Polygon resPoly = clipPolygon(clipPoly, xleft, xright, ytop, ybot);
			if (resPoly != null) {
				drawer.drawPolygon(resPoly.xpoints, resPoly.ypoints, resPoly.npoints, true);
				return true;
			}
		} else {

			// Only negative counts reach this test, because 0 and 3 or more are handled above.
			if (nPoints <= 0) {
				return false;
			}
			// set up array of clipping codes
			int[] code = new int[nPoints];
			int ac = 0;
			for (i = 0; i < nPoints; i++) {
				// check x
				if (xPoints[i] < xleft) {
					code[i] |= 1;
				} else if (xPoints[i] >= xright) {
					code[i] |= 4;
				} else {
					code[i] |= 2;
				}
				// check y
				if (yPoints[i] < ytop) {
					code[i] |= 0x10;
				} else if (yPoints[i] >= ybot) {
					code[i] |= 0x40;
				} else {
					code[i] |= 0x20;
				}

				ac |= code[i];
			}
			if (nPoints == 1) {
				if (ac == 34) {
					drawer.drawLine(xPoints[0], yPoints[0], xPoints[0], yPoints[0]);
					return true;
				} else {
					return false;
				}
			}

			// now clip and draw the segments
			boolean visible = false;
			for (i = 1; i < nPoints; i++) {
				boolean v;
				int c2 = code[i - 1] | code[i];
				Point[] intersections;
				// This is the same test sequence as drawClippedSegment, but drawing through the
				// drawer.
				if ((c2 & 0x55) == 0) {
					// both points inside
					drawer.drawLine(xPoints[i - 1], yPoints[i - 1], xPoints[i], yPoints[i]);
					v = true;
				} else if ((c2 & 3) != 0 && (c2 & 6) != 0 && (c2 & 0x30) != 0 && (c2 & 0x60) != 0
						&& (intersections = intersectSegmentWithEdges(xPoints[i - 1],
								yPoints[i - 1], code[i - 1], xPoints[i], yPoints[i],
								code[i], xleft, xright, ytop, ybot)) != null) {
					drawer.drawLine(intersections[0].x, intersections[0].y,
							intersections[1].x, intersections[1].y);
					v = true;
				} else {
					v = false;
				}
				if (v) {
					visible = true;
				}
			}
			return visible;
		}
		return false;
	}

	/**
	 * Sutherland-Hodgman Polygon Clipping: This procedure returns a different
	 * polygon in case the given polygon crosses one or more borders of the clip
	 * rectangle.
	 * 
	 * @param poly
	 * @param xleft
	 * @param xright
	 * @param ytop
	 * @param ybot
	 * @return the clipped polygon, the given polygon if no clipping is needed,
	 *         or null if the polygon is empty or lies outside the rectangle
	 */
	public static Polygon clipPolygon(Polygon poly, int xleft, int xright,
			int ytop, int ybot) {
		// An empty polygon yields null, not an empty polygon.
		if (poly.npoints == 0) {
			return null;
		}
		Rectangle polyBounds = poly.getBounds();
		// The polygon's bounding box lies fully beyond one border, so nothing can be visible.
		if (polyBounds.getMaxX() < xleft || polyBounds.getMinX() > xright
				|| polyBounds.getMaxY() < ytop
				|| polyBounds.getMinY() > ybot)
				return null;
			
		// Only the borders that the bounding box actually crosses get an edge. A polygon crossing
		// fewer borders makes fewer passes.
		Collection<ClipEdge> cEdges = new LinkedList<ClipEdge>();
		// create the clipping edges we need depending on polygon size
		if (polyBounds.getMinX() < xleft) {
			cEdges.add(new RightClipEdge(xleft, xleft));
		}
		if (polyBounds.getMaxX() >= xright) {
			cEdges.add(new LeftClipEdge(xright, xright));
		}
		if (polyBounds.getMinY() < ytop) {
			cEdges.add(new BottomClipEdge(ytop, ytop));
		}
		if (polyBounds.getMaxY() > ybot) {
			cEdges.add(new TopClipEdge(ybot, ybot));
		}
		if (cEdges.isEmpty()) {
			// The caller gets the same instance back, not a new polygon.
			return poly; // case all points are within clip area
		}

		// These are initial capacities only; a pass that yields more points grows the lists.
		List<Point> readPoints = new ArrayList<Point>(2 * poly.npoints);
		List<Point> writePoints = new ArrayList<Point>(2 * poly.npoints);

		for (int j = 0; j < poly.npoints; j++) {
			readPoints.add(new Point(poly.xpoints[j], poly.ypoints[j]));
		}

		for (Iterator<ClipEdge> iterator = cEdges.iterator(); iterator.hasNext();) {
			ClipEdge edge = iterator.next();
			writePoints.clear();

			// Starting from the last point makes the closing edge, from last to first, part of
			// each pass.
			Point p = readPoints.get(readPoints.size() - 1);
			// The flag is true when the previous point is outside this edge.
			boolean lastOutside = !edge.isInside(p.x, p.y);
			for (Point p2 : readPoints) {
				if (edge.isInside(p2.x, p2.y)) {
					if (lastOutside) {
						// Entering the edge adds the crossing point before the inside point.
						// intersect always gets the outside point first.
						writePoints.add(edge.intersect(p.x, p.y, p2.x, p2.y));
						lastOutside = false;
					}
					writePoints.add(p2);
				} else if (!lastOutside) {
					// Leaving the edge adds only the crossing point, with the outside point p2
					// passed first.
					writePoints.add(edge.intersect(p2.x, p2.y, p.x, p.y));
					lastOutside = true;
				}
				p = p2;
			}
			// After the swap, the next edge reads this pass's output. The old list is reused and
			// cleared at the start of the next pass.
			List<Point> tmp = readPoints;
			// swap points
			readPoints = writePoints;
			writePoints = tmp;
			if (readPoints.isEmpty()) {
				return null;
			}

		}

		int[] xPoints = new int[readPoints.size()];
		int[] yPoints = new int[readPoints.size()];
		int index = 0;
		for (Iterator<Point> iter = readPoints.iterator(); iter.hasNext();) {
			Point pp = iter.next();
			xPoints[index] = pp.x;
			yPoints[index] = pp.y;
			index++;
		}
		return new Polygon(xPoints, yPoints, readPoints.size());
	}

	/**
	 * Intersects a segment with the edges of the clipping area that its
	 * clipping codes call for.
	 * 
	 * @param x0
	 * @param y0
	 * @param c0
	 * @param x1
	 * @param y1
	 * @param c1
	 * @param xl
	 * @param xh
	 * @param yl
	 * @param yh
	 * @return the two end points of the visible part, or null
	 */
	protected static Point[] intersectSegmentWithEdges(double x0, double y0,
			int c0, double x1, double y1, int c1, double xl, double xh,
			double yl, double yh) {
		// Compute what edges we have to intersect
		Point ip0 = null;
		Point ip1 = null;
		// differentiate and select the points
		int diff = c0 ^ c1;
		if (c0 == 34) {
			// Adding 0.5 before the int cast rounds non-negative values to the nearest integer,
			// for example 2.5 to 3.
			ip0 = new Point((int) (x0 + 0.5), (int) (y0 + 0.5));
			if (diff == 0) {
				// just return both points
				return new Point[] {
						new Point((int) (x0 + 0.5), (int) (y0 + 0.5)),
						new Point((int) (x1 + 0.5), (int) (y1 + 0.5)) };
			}
		} else if (c1 == 34) {
			ip0 = new Point((int) (x1 + 0.5), (int) (y1 + 0.5));
		} else if (diff == 0) {
			// Both points are outside with identical codes, so they lie in the same outer region.
			return null;
		}

		// select the points.
		// Check the possible
		// edges (left, then right and finally top/bottom)

		if ((diff & 1) != 0) {
			// must intersect with left border
			ip1 = lineIntersection(x0, y0, x1, y1, xl, yl, xl, yh);
			if (ip1 != null) {
				// The first point found fills ip0, and the second completes the pair.
				if (ip0 != null) {// both points OK
					return new Point[] { ip0, ip1 };
				}
				ip0 = ip1;
			}
		}
		if ((diff & 4) != 0) {
			// must intersect with right border
			ip1 = lineIntersection(x0, y0, x1, y1, xh, yl, xh, yh);
			if (ip1 != null) {
				if (ip0 != null) {
					return new Point[] { ip0, ip1 };
				}
				ip0 = ip1;
			}
		}
		// When the first point found lies on the rounded yl row, the yh border is tried before the
		// yl border.
		if (ip0 != null && ip0.y == (int) (yl + 0.5)) {
			if ((diff & 0x40) != 0
					&& (ip1 = lineIntersection(x0, y0, x1, y1, xl, yh, xh, yh)) != null) {
				return new Point[] { ip0, ip1 };
			}
			if ((diff & 0x10) != 0
					&& (ip1 = lineIntersection(x0, y0, x1, y1, xl, yl, xh, yl)) != null) {
				return new Point[] { ip0, ip1 };

			}
		} else {
			// one or both intersections failed.
			if ((diff & 0x10) != 0) {
				// must intersect with the yl border
				ip1 = lineIntersection(x0, y0, x1, y1, xl, yl, xh, yl);
				if (ip1 != null) {
					if (ip0 != null) {
						return new Point[] { ip0, ip1 };
					}
					ip0 = ip1;
				}
			}
			if ((diff & 0x40) != 0) {
				// must intersect with the yh border
				ip1 = lineIntersection(x0, y0, x1, y1, xl, yh, xh, yh);
				// A yh crossing only completes a pair; it never becomes the first point alone.
				if (ip1 != null && ip0 != null) {
					return new Point[] { ip0, ip1 };
				}
			}
		}
		// Null is returned whenever fewer than two end points were found.
		return null;
	}

	/**
	 * Returns the intersection point between lines P0P1 and AB. Returns null
	 * if the lines are parallel or the intersection point does not lie on the
	 * segment AB.
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param xA
	 * @param yA
	 * @param xB
	 * @param yB
	 * @return the rounded intersection point, or null
	 */
	private static Point lineIntersection(double x0, double y0, double x1,
			double y1, double xA, double yA, double xB, double yB) {
		// first line vector
		double p1x = x1 - x0;
		double p1y = y1 - y0;
		// second line vector
		double p0x = xB - xA;
		double p0y = yB - yA;

		// An exactly zero cross product means the lines are parallel. There is no tolerance here.
		double denom = p0x * p1y - p0y * p1x;
		if (denom == 0) {
			return null;
		}

		double nume = p1y * (x0 - xA) - p1x * (y0 - yA);
		double s = nume / denom;

		// s is the position along AB, and only 0 to 1 is accepted. The line through P0 and P1 is
		// treated as infinite. Example: P0 (0,0), P1 (10,10), A (5,0), B (5,10) gives denom -100,
		// nume -50, s 0.5, so the point is (5,5).
		if (s >= 0 && s <= 1) {
			return new Point((int) (xA + s * p0x + 0.5), (int) (yA + s * p0y + 0.5));
		}
		return null;
	}

	
}
