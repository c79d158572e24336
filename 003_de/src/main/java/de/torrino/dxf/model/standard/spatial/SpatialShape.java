package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfEntity;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.AffineMatrix3D;
import unnamed.Areas;
import unnamed.ClipResult;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.GeometryFactory;
import unnamed.LinePath;
import unnamed.Point32;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.PolygonUtil;
import unnamed.ReadablePoint3D;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Vector3;

/**
 * A base class for spatial shapes.
 *
 */
public abstract class SpatialShape extends AbstractSpatialRenderer {

	/**
	 * The stroke vector (location of origin).
	 */
	protected Point3 stroke = Point3.ORIGIN;

	/**
	 * The direction vector.
	 */
	private Vector3 direction = Vector3.NEG_UNIT_Z;

	/**
	 * The axis vector.
	 */
	private Vector3 axis = Vector3.UNIT_Y;

	/**
	 * The overall offset.
	 */
	private double offset = 0;

	/**
	 * Negative offset divided by length.
	 */
	protected double phase = 0;

	/**
	 * The length.
	 */
	private double length = 1.0;

	/**
	 * Flag, whether clipping should be enabled.
	 */
	protected boolean clipEnabled = true;
	/**
	 * Flag, whether the shape gets reversed.
	 */
	protected boolean reversed = false;
	/**
	 * A base transform for offsetting the shape.
	 */
	protected Transform2 baseTransform;
	/**
	 * The scale factor.
	 */
	private double scaleFactor = 1;
	/**
	 * The shape bounds.
	 */
	protected Rectangle2D bounds;

	/**
	 * The scaling factor to be applied to the width of the shape.
	 */
	protected double widthScale = 0;

	/**
	 * Some scratch points.
	 */
	private Point33 scratchStart = new Point33(), scratchEnd = new Point33();
	/**
	 * The point buffer.
	 */
	private Point33[] pointBuffer = new Point33[1024];
	/**
	 * A path builder for cropped shapes.
	 */
	protected LinePath builder = Areas.newPath(0);

	/**
	 * A buffer for clipping values.
	 */
	protected ParamRange clipRange = new ParamRange();
	/**
	 * A flag, whether this clip can be ever displayed.
	 */
	private boolean visible = true;

	/**
	 * Clip a segment. The segment is defined between the two given points, and
	 * both points may be modified!
	 *
	 * @param p0 the starting point of the segment
	 * @param p1 the ending point of the segment
	 * @return true, if the segment is at least partially inside this shapes bounds
	 */
	protected abstract boolean clipSegment (Point33 p0, Point33 p1);

	/**
	 * Creates the transform that is applied to clipped points before drawing.
	 *
	 * @return the transform
	 */
	protected abstract Transform2 createSegmentTransform ();

	/**
	 * Accept a line. This will clip and transform the line.
	 *
	 * @param p0 the starting point
	 * @param p1 the ending point
	 * @param color the color
	 * @param width the stroke width
	 * @return true, if something was drawn
	 */
	@Override
	protected final boolean acceptLine (Point33 p0, Point33 p1, Color color, double width) {

		// The points are copied into scratch storage so the caller's points are never modified by
		// the in-place transforms or by clipSegment; the scratch points are shared, so this method
		// is not reentrant.
		scratchStart.setFrom(p0);
		scratchEnd.setFrom(p1);

		// With clipping off, only the base transform applies and the segment is drawn without any
		// bounds test.
		if (!clipEnabled) {
			Transform2 t = getBaseTransform();
			t.transformInPlace(scratchStart);
			t.transformInPlace(scratchEnd);
		} else {
			// Clipping works in the space of the current transform, and the segment transform maps
			// the clipped result into drawing space afterwards; the two steps must stay in this
			// order.
			Transform2 t = currentTransform();
			t.transformInPlace(scratchStart);
			t.transformInPlace(scratchEnd);

			if (!clipSegment(scratchStart, scratchEnd)) {
				return false;
			}
			t = createSegmentTransform();
			t.transformInPlace(scratchStart);
			t.transformInPlace(scratchEnd);
		}
		// Depth is dropped so the target always receives planar points.
		scratchStart.z = scratchEnd.z = 0;
		this.target.drawSegment(scratchStart, scratchEnd, color, width);
		return true;
	}

	/**
	 * Join a bunch of subpaths, given as segments and crossings.
	 *
	 * @param contour the contour
	 * @param crossings the crossings
	 * @return a list of lists (an updated contour)
	 */
	protected static List joinSegments (List contour, List crossings) {

		// With no crossings, the contour list is returned as is, not a copy.
		if (crossings.isEmpty()) {
			return contour;
		}
		// The crossings are copied so the caller's list survives the removals below; the contour
		// list itself is modified.
		crossings = new ArrayList(crossings);
		List completed = new LinkedList();

		// Sorting uses SegmentCrossing.compareTo, which orders by the transformed point (x, then
		// y, then z), not by position along the path.
		Collections.sort(crossings);

		List current = new LinkedList();
		// After this removal, index 0 holds the partner of the sequence start, and the remaining
		// entries pair up as (1,2), (3,4), and so on; the parity test below relies on this.
		SegmentCrossing cur = (SegmentCrossing)crossings.remove(0);

		while (!crossings.isEmpty()) {
			contour.remove(cur.path);
			current.add(cur.segment);

			// Search the crossing with the minimal distance
			int idx = 0, nextIdx = -1;
			double closest = Double.MAX_VALUE;
			SegmentCrossing next = null;

			for (Iterator iterator = crossings.iterator(); iterator.hasNext(); idx++) {
				SegmentCrossing sc = (SegmentCrossing)iterator.next();
				// Only a crossing on the same path with the opposite entering flag can continue
				// the walk.
				if (sc.path == cur.path && (sc.entering ^ cur.entering)) {
					// The distance runs forward when entering and backward when leaving, wrapping
					// by the path size: with 10 points, entering at 8.3 and a candidate at 2.5
					// gives -5.8 + 10 = 4.2.
					double d = cur.entering ? sc.position - cur.position : cur.position - sc.position;
					if (d < 0) {
						d += sc.path.size();
					}
					if (d < closest) {
						closest = d;
						next = sc;
						nextIdx = idx;
					}
				}
			}
			if (next == null) {
				throw new InternalError("Algorithm failure!");
			}

			final int nm = cur.path.size();

			// When entering, path points are appended walking forward from ceil(position) to
			// floor(next.position), modulo the path size. When leaving, they are inserted before
			// the last element walking backward, so the point order still runs along the joined
			// contour.
			if (cur.entering) {
				int i1 = (int)Math.ceil(cur.position) % nm;
				int i2 = (int)Math.floor(next.position);

				while (i1 != i2) {
					current.add(cur.path.get(i1));
					i1 = (i1+1) % nm;
				}
				current.add(cur.path.get(i2));
				current.add(next.segment);
			} else {
				int i1 = (int)Math.floor(cur.position);
				int i2 = (int)Math.ceil(next.position) % nm;
				int i = current.size()-1;
				while (i1 != i2) {
					current.add(i, cur.path.get(i1));
					i1 = (i1+nm-1) % nm;
				}
				current.add(i, cur.path.get(i2));
				current.add(i, next.segment);
			}

			if (nextIdx % 2 == 0) {
				// Reaching index 0 means the walk is back at the start's partner, so this contour
				// is closed.
				if (nextIdx == 0) {
					// Sequence complete. Look for next start
					completed.add(current);
					current = new LinkedList();
					crossings.remove(0);
					if (!crossings.isEmpty()) {
						cur = (SegmentCrossing)crossings.remove(0);
					}
				} else {
					// The higher index is removed first so that nextIdx - 1 still points at the
					// partner.
					crossings.remove(nextIdx);
					cur = (SegmentCrossing)crossings.remove(nextIdx - 1);
				}
			} else {
				// The partner at nextIdx + 1 is removed before nextIdx so that its index is still
				// valid.
				cur = (SegmentCrossing)crossings.remove(nextIdx + 1);
				crossings.remove(nextIdx);
			}
		}
		completed.addAll(contour);
		return completed;
	}


    protected SpatialShape (Renderer renderer, Rectangle2D bounds, Transform2 baseTransform) {
	    super(renderer);
        // A zero width or height is replaced by 1 so the clip bounds never have zero extent.
        this.bounds = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() == 0 ? 1 : bounds.getWidth(), bounds.getHeight() == 0 ? 1 : bounds.getHeight());
        this.baseTransform = baseTransform;
    }

	/**
	 * Creates a new spatial shape.
	 *
	 * @param bounds the clipping bounds to use
	 * @param baseTransform transform to be applied
	 */
    public SpatialShape (Rectangle2D bounds, Transform2 baseTransform) {
        this(null, bounds, baseTransform);
    }

    /**
     * Return the clipping bounds of this spatial shape.
	 *
	 * @return the clipping bounds
	 */
    @Override
    public final Rectangle2D getClipBounds () {
		// A clone is returned so callers cannot change the clip bounds.
		return (Rectangle2D) bounds.clone();
	}

	/**
	 * Update internal values for scale, offset and length.
	 *
	 */
	protected void updateScales () {
        // Length is kept above offset: offset 3 with length 2 becomes length 4, and phase becomes
        // -0.75.
        if (length <= offset) {
            length = offset + 1;
        }
		phase = -offset / length;
		// A zero width scale is treated as 1. Since v equals widthScale, the result is always half
		// the bounds width; a width of 10 gives 5.
		double v = widthScale != 0 ? widthScale : (widthScale = 1);
		widthScale *= 0.5 * bounds.getWidth() / v;
	}

	/**
	 * Return the transformation mapping base vectors to the current direction and axis settings.
	 *
	 * @return  the axis transformation
	 */
	public final Transform2 getAxisTransform () {
		Vector3 v = direction.divide(-1);
		Transform2 vecTrafo = DxfEntity.createTransform(v);
		// This rotates in the XY plane; the default axis UNIT_Y (0,1) yields the identity.
		Transform2 axTrafo = new AffineMatrix3D(
			+axis.getY(),
			-axis.getX(),
			0.0,
			+axis.getX(),
			+axis.getY(),
			0.0,
			0.0, 0.0, 1.0
		);
		return axTrafo.concatenate(vecTrafo);
	}

	/**
	 * Return whether this clip would be visible.
	 *
	 * @return whether visible.
	 */
	public final boolean getVisible () {
		return visible;
	}

	/**
	 * Set whether this clip is visible.
	 *
	 * @param b whether visible.
	 */
	public final void setVisible (boolean b) {
		visible = b;
		updateScales();
	}

	/**
	 * Return the current stroke vector (location of transformed origin).
	 * @return the stroke vector
	 */
	public final ReadablePoint3D getStroke () {
		return stroke;
	}

	/**
	 * Set the stroke vector (location of transformed origin).
	 * @param stroke the stroke vector
	 */
	public final void setStroke (ReadablePoint3D stroke) {
		// The given point is copied into a new Point32, so later changes by the caller do not
		// affect this shape.
		this.stroke = new Point32(stroke);
		updateScales();
	}

	/**
	 * Set the direction vector.
	 *
	 * @param  v  the new direction, must not have zero length
	 */
	public final void setDirection (final Vector3 v) {
		// A zero-length vector fails the cross-product test and is then rejected here.
		if (v.cross(direction).lengthSquared() != 0) {
			direction = v.normalize();
		} else if (v.lengthSquared() == 0) {
			throw new IllegalArgumentException("Zero length vector not allowed!");
		}
		updateScales();
	}

	/**
	 * Return the "start offset"
	 *
	 * @return the start offset.
	 */
	public final double getOffset () {
		return offset;
	}

	/**
	 * Set the "start offset"
	 *
	 * @param r the start offset.
	 */
	public final void setOffset (double r) {
		offset = r;
		updateScales();
	}

	/**
	 * Return the "length"
	 *
	 * @return the length.
	 */
	public final double getLength () {
		return length;
	}

	/**
	 * Set the length.
	 *
	 * @param r the length
	 */
	public final void setLength (double r) {
		length = r;
		updateScales();
	}

	/**
	 * Set whether clipping is enabled.
	 *
	 * @param b true to clip, false to pass everything through
	 */
	public final void setEnabled(boolean b) {
		clipEnabled = b;
	}

	/**
	 *	Set the flag, whether the shape gets reversed.
	 *
	 * @param b	true, if reversed, false otherwise
	 */
	public final void setReversed(boolean b) {
		reversed = b;
	}

	/**
	 * Test one clipping constraint and narrow the parameter range.
	 * @param   denom    denominator of the intersection
	 * @param   numer    numerator of the intersection
	 * @param   param    parameter range which gets narrowed by this test
	 * @return false, if the remaining parameter range is empty, true otherwise
	 */
	protected static boolean clipTest(double denom, double numer, ParamRange param) {
		// A positive denominator can only raise the lower bound; for example numer 1 and denom 2
		// give t = 0.5. A negative denominator can only lower the upper bound.
		if (denom > 0) {
			final double t = numer/denom;
			if (t > param.max) {
				return false;
			}
			if (t > param.min) {
				param.min = t;
			}
		} else if (denom < 0) {
			final double t = numer/denom;
			if (t < param.min) {
				return false;
			}
			if (t < param.max) {
				param.max = t;
			}
		} else /* if (denom == 0) */ {
			// A zero denominator means the edge is parallel to this boundary, so only the
			// numerator's sign decides between fully outside and unaffected.
			if (numer > 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Makes sure that the pointBuffer is big enough to hold a minimum of n entries.
	 * Grows the buffer as necessary.
	 *
	 * @param   n   the number of entries we need
	 */
	private void ensureBufferCapacity (final int n) {
		if (pointBuffer.length < n) {
			// The buffer grows to twice the requested size: with 1024 slots, a request for 1500
			// gives 3000. New slots stay null and are filled lazily by the callers.
			final Point33[] np = new Point33[2*n];
			System.arraycopy(pointBuffer, 0, np, 0, pointBuffer.length);
			pointBuffer = np;
		}
	}

	/**
	 * Return the base transform applied after the current transform.
	 *
	 * @return the base transform
	 */
	protected final Transform2 getBaseTransform () {
		return baseTransform.concatenate(currentTransform());
	}

	/**
	 * Return the full transform combining the length scaling, the inverted axis transform,
	 * the stroke translation and the base transform.
	 *
	 * @return the full transform
	 */
	public Transform2 getFullTransform () {
		// The 1/length scale normalises the length, so a length of 4 scales by 0.25.
		return GeometryFactory.scaleOf(1/length)
		   .concatenate(getAxisTransform().invert())
		   .concatenate(GeometryFactory.translation3Of(stroke))
		   .concatenate(this.baseTransform);
	}

	/**
	 * Return the scale factor.
	 *
	 * @return the scale factor
	 */
	public final double getScaleFactor () {
		return scaleFactor;
	}

	/**
	 * Set the scale factor.
	 *
	 * @param d the scale factor
	 * @see #getScaleFactor()
	 */
	public final void setScaleFactor (double d) {
		scaleFactor = d;
	}

	@Override
	public Object clone () {
		SpatialShape c = (SpatialShape) super.clone();
		// Stroke, direction and axis are shared with the clone; the setters here replace these
		// fields instead of mutating them.
		c.stroke = stroke;
		c.direction = direction;
		c.axis = axis;
		c.baseTransform = baseTransform.copy();
		c.bounds = (Rectangle2D) bounds.clone();
		// Fresh scratch points, buffers, builder and range keep the clone from sharing mutable
		// working state with this shape.
		c.scratchStart = new Point33();
		c.scratchEnd = new Point33();
		c.pointBuffer = new Point33[1024];
		c.builder = Areas.newPath(0);
		c.clipRange = new ParamRange();
		return c;
	}

	/**
	 * Compute the extent (length) of this shape.
	 *
	 * @return the extent of this shape
	 */
	public abstract double computeExtent();


	/**
	 * Transform a list of points. Results are stored in the internal point
	 * buffer which gets returned!
	 *
	 * @param p the points
	 * @param n the number of points to transform
	 * @return the transformed points
	 */
	private Point33[] transformPoints (Point33[] p, int n) {
		// The returned array is the shared point buffer and is overwritten by the next call. Only
		// the first n entries are valid.
		Transform2 t = currentTransform();
		ensureBufferCapacity(n);
		for (int i = n-1; i >= 0; i--) {
			if (pointBuffer[i] == null) {
				pointBuffer[i] = t.transformPoint(p[i]);
			} else {
				pointBuffer[i].setFrom(p[i]);
				t.transformInPlace(pointBuffer[i]);
			}
		}
		return pointBuffer;
	}

	/**
	 * Draws a clipped segment of this clip.
	 *
	 * @param p0 segment start point
	 * @param p1 segment end point
	 * @param color the line color
	 * @param width the line width
	 * @return true when a segment has been drawn
	 */
	private boolean drawClippedSegment (Point33 p0, Point33 p1, Color color, double width) {
		this.scratchStart.setFrom(p0);
		this.scratchEnd.setFrom(p1);
		if (clipSegment(scratchStart, scratchEnd)) {
			Transform2 t = createSegmentTransform();
			t.transformInPlace(scratchStart);
			t.transformInPlace(scratchEnd);

			this.scratchStart.z = this.scratchEnd.z = 0;
			this.target.drawSegment(scratchStart, scratchEnd, color, width);
			return true;
		}
		return false;
	}


	/**
	 * Draws a contour consisting of points.
	 *
	 * @param contour the list of points
	 * @param color the color
	 * @param width the line width
	 * @param mode the line mode
	 */
	private void drawContour (List contour, Color color, double width, DrawMode mode) {
		Point33[] pp = (Point33[]) contour.toArray(new Point33[contour.size()]);
		for (int i = pp.length-1; i >= 0; i--) {
			Point33 p = pp[i];
			// These points are fresh copies held in the contour, so transforming them in place
			// leaves the source points unchanged.
			Transform2 t = createSegmentTransform();
			t.transformInPlace(p);
		}
		this.target.drawVertices(pp, pp.length, color, width, mode);
	}


	/**
	 * Fill a given polygon.
	 *
	 * @param p the vertices.
	 * @param n the number of vertices.
	 * @param color the fill color.
	 * @return true, if something was drawn
	 */
	protected abstract boolean drawPolygon (Point33[] p, int n, Color color);

	/**
	 * Accept a polyline. This will clip and transform the vertices.
	 *
	 * @param p the vertices
	 * @param n the number of vertices
	 * @param color the color
	 * @param width the line width
	 * @param mode the draw mode
	 * @return true, if something was drawn
	 */
	@Override
	protected final boolean acceptPolyline (Point33[] p, int n, Color color, double width, DrawMode mode) {
		if (!clipEnabled) {
			Transform2 t = getBaseTransform();
			ensureBufferCapacity(n);
			for (int i = n-1; i >= 0; i--) {
				if (pointBuffer[i] == null) {
					pointBuffer[i] = t.transformPoint(p[i]);
				} else {
					pointBuffer[i].setFrom(p[i]);
					t.transformInPlace(pointBuffer[i]);
				}
			}
			this.target.drawVertices(pointBuffer, n, color, width, mode);
			return true;
		}

		// Special case: single point
		if (n == 1) {
			// A single point is drawn as a zero-length line.
			return acceptLine(p[0], p[0], color, width);
		}

		if (n <= 0) {
			return false;
		}

		// Special case for filled polygon...
		if (mode == DrawMode.DrawFilled) {
			return drawPolygon(p, n, color);
		}

		// Translucent colors are joined into continuous contours, so shared segment ends are not
		// blended twice. Opaque colors are drawn segment by segment.
		if (color.getAlpha() < 255) {
			// Transform points for clipping
			Point33[] points = transformPoints(p, n);
			// Use intermediate list...
			List contour = new ArrayList(n);
			List outList = new LinkedList();
			for (int x = 1; x < (mode != DrawMode.DrawOpen ? n + 1 : n); x++) {
				scratchStart.setFrom(points[x-1]);
				scratchEnd.setFrom(points[x % n]);
				if (clipSegment(scratchStart, scratchEnd)) {
					// Some part of this edge is inside the panel
					if (!contour.isEmpty()) {
						// Check if prolongation
						if (scratchStart.equals(contour.get(contour.size() - 1))) {
							// OK, just add the end point
							contour.add(new Point33(scratchEnd));
						} else {
							// No, create a new contour
							outList.add(contour);
							contour = new ArrayList(n);
						}
					}
					// This also seeds the new contour started in the branch above with both
					// clipped points.
					if (contour.isEmpty()) {
						contour.add(new Point33(scratchStart));
						contour.add(new Point33(scratchEnd));
					}
				} else if (!contour.isEmpty()) {
					// Close this path
					outList.add(contour);
					contour = new ArrayList(n);
				}
			}

			// Contour holds the final partial path

			// If there is only one contour, no cropping occurred
			if (!contour.isEmpty()) {
				if(outList.isEmpty()) {
					if (mode != DrawMode.DrawOpen && contour.size() > 1 && contour.get(0).equals(contour.get(contour.size() - 1))) {
						contour.remove(contour.size() - 1);
					}
					drawContour(contour, color, width, mode);
					return true;
				}

				// Lets try to append this contour to the first one
				if (mode == DrawMode.DrawClosed) {
					List first = (List) outList.get(0);
					Point33 firstStart = (Point33) first.get(0);
					Point33 lastEnd = (Point33) contour.get(contour.size() - 1);
					if (firstStart.equals(lastEnd)) {
						outList.remove(0);
						// The first point of the joined contour duplicates lastEnd and is skipped.
						contour.addAll(first.subList(1, first.size()));
					}
				}
				// The final contour is added to the open paths
				outList.add(contour);
			}
			if(!outList.isEmpty()) {
				// Draw the open contours
				for (Iterator i = outList.iterator(); i.hasNext();) {
					// Once cropping has split the polyline, every piece is drawn open, whatever
					// the requested mode.
					drawContour((List) i.next(), color, width, DrawMode.DrawOpen);
				}
				return true;
			}
			return false;
		} else {
			boolean b = false;
			final Point33[] tp = transformPoints(p, n);
			for (int i = 1; i < n; i++) {
				b |= drawClippedSegment(tp[i - 1], tp[i], color, width);
			}
			// Closed and filled modes add the closing edge from the last point back to the first.
			if(mode != DrawMode.DrawOpen) {
				// Close contour...
				b |= drawClippedSegment(tp[n-1], tp[0], color, width);
			}
			return b;
		}
	}

	/**
	 * Accept a shape. This will clip and transform the shape.
	 *
	 * @param shape the shape
	 * @param color the color
	 * @param width the line width
	 * @return true, if something was drawn
	 */
	@Override
	protected boolean acceptShape(Shape2 shape, Color color, double width) {
		if (!clipEnabled) {
			// Clipping is disabled - just transform and dump...
			this.target.drawShape(shape.transformed(getBaseTransform()), color, width);
			return true;
		}
        ClipResult clipResult =
                getTextExtent(Areas.boundingBox(shape.getShape().getBounds2D()), shape.getTransform());
        switch (clipResult) {
            case Unclipped:
				// We are inside the panel; immediately draw this entity
                this.target.drawShape(shape.transformed(getBaseTransform()), color, width);
                return true;
            case Clipped:
                // If drawFill fails, the shape is left undrawn and the method returns false.
                if (shape.isFilled()) {
                    // Lets try to fill the shape...
                    if (drawFill(shape, color)) {
                        return true;
                    }
                    // Nope, this didn't work out...
                } else {
                    // Not fillable: convert the shape into polygons
                    ClosableShape[] polygons = PolygonUtil.toPolygons(
                            shape.getShape());
                    if (polygons.length > 0) {
                        // Yep, we are clipping polygons directly.
                        Transform2 t = shape.getTransform();
                        for (int x = 0, l = polygons.length; x < l; x++) {
                            // Copy all points
                            ClosableShape poly = polygons[x];
                            // Polygon points get z = 0 and are mapped by the shape's own transform
                            // before being passed on.
                            Point33[] points = new Point33[poly.size()];
                            for (int i = points.length - 1; i >= 0; --i) {
                                Point2D point = poly.getPointAt(i);
                                points[i] = new Point33(point.getX(), point.getY(), 0.0);
                                t.transformInPlace(points[i]);
                            }
                            drawVertices(points, points.length, color, width, poly.isClosed() ? DrawMode.DrawClosed : DrawMode.DrawOpen);
                        }
                        return true;
                    }
                }
                break;

            case ClippedAway:
				// This path is completely outside the clip area
	            Debug.standard("Clipped away: %0", shape);
                break;
            default:
                break;
        }
        return false;
    }

	/**
	 * Fill the given shape.
	 *
	 * @param shape the shape.
	 * @param color the fill color.
	 * @return true, if something was drawn
	 */
	protected abstract boolean drawFill (Shape2 shape, Color color);

	@Override
	public final void beginDrawing () {
		target.beginDrawing();
	}

	@Override
	public final void endDrawing () {
		target.endDrawing();
	}

}
