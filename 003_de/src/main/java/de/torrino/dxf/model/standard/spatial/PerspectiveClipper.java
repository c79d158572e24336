package de.torrino.dxf.model.standard.spatial;

import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.GeometryFactory;
import unnamed.TransformMatrix4;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.PolygonUtil;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * A perspective clipper.
 */
public class PerspectiveClipper extends SpatialShape
{
	/** The default viewing angle. Initially 45 Degrees */
	private static double DEFAULT_ANGLE = Math.toRadians(45.);

	/** The angle of view */
	private double angle = DEFAULT_ANGLE;

	/** The projection transform */
	private TransformMatrix4 transform = new TransformMatrix4();

	/**
	 * Creates a new {@code PerspectiveClipper}.
	 *
	 * @param viewport  the viewport object to use for rendering
	 * @param bounds     the bounding rectangle of the view
	 * @param baseTransform an initial transformation
	 * @param angle the perspective angle
	 */
	public PerspectiveClipper(Renderer viewport, Rectangle2D bounds, Transform2 baseTransform, double angle)
	{
		super(viewport, bounds, baseTransform);
		this.angle = angle;
		// This call is needed because angle is assigned only after the superclass constructor, and
		// updateScales reads it.
		updateScales();
	}

	/**
	 * Creates a new {@code PerspectiveClipper} with no output target.
	 *
	 * @param bounds the bounding rectangle of the view
	 * @param baseTransform an initial transformation
	 * @param angle the perspective angle
	 */
	public PerspectiveClipper(Rectangle2D bounds, Transform2 baseTransform, double angle)
	{
		super(bounds, baseTransform);
		this.angle = angle;
		// As above, angle must be set before the matrices are built.
		updateScales();
	}

	/**
	 *
	 * @return the projection transform
	 */
	@Override
	protected final Transform2 createSegmentTransform()
	{
		return transform;
	}

	/**
	 * Updates the internal transformation matrix.
	 */
	@Override
	protected final void updateScales()
	{
		super.updateScales();

		// ar is height over width; bounds of zero width give an infinite or NaN ratio.
		double ar = bounds.getHeight() / bounds.getWidth();
		// d is tan((π − angle)/2), the cotangent of half the angle: 1 for 90°, about 2.414 for the
		// default 45°.
		double d  = Math.tan((Math.PI - angle) / 2.);
		double l  = getLength();
		// Example: offset 3 and length 1 give a1 = 4/2 = 2 and b1 = 6/2 = 3. An offset equal to
		// the length divides by zero.
		double a1 = (getOffset() + l) / (getOffset() - l);
		double b1 = (2 * getOffset() * l) / (getOffset() - l);

		double hrscale = widthScale * ar;
		// Negating the y scale flips the vertical axis while getVisible() is true.
		if (getVisible())
			hrscale = -hrscale;

		transform = new TransformMatrix4(
		        widthScale, 0,       0,  0,
		        0,  hrscale,  0,  0,
		        0,  0,       a1,  b1,
		        0,  0,       -1,  0
		);

		transform.multiplyInPlace(GeometryFactory.translation3D(
		                                  bounds.getX() + 0.5 * bounds.getWidth(),
		                                  bounds.getY() + 0.5 * bounds.getHeight(),
		                                  0
		                          ));

		Transform2 mA = getAxisTransform();

		// Example: d 1, l 2 and ar 0.5 scale x by 0.5, y by 1 and z by 0.5.
		Transform2 m3D = GeometryFactory.scale3D(
		        d * 1. / l,
		        d * 1. / (l * ar),
		        1. / l
		);

		Transform2 m2D = m3D.concatenate(mA.invert());

		m2D = m2D.concatenate(GeometryFactory.translation3Of(stroke));

		resetTransform(m2D.concatenate(baseTransform));
		Debug.trace(getTransform());
	}

	/**
	 * Clips a single segment against the clipping planes. The segment is, if necessary,
	 * modified, or rejected completely.
	 *
	 * @param p1 the first vertex; can be modified
	 * @param p2 the second vertex; can be modified
	 * @return <CODE>true</CODE> if the (modified) <I>p1</I> and <I>p2</I> are inside the field of view
	 */
	@Override
	protected boolean clipSegment(Point33 p1, Point33 p2)
	{
		// The deltas are taken before either point moves, and every test below narrows the same
		// clipRange.
		final double dx = p2.x - p1.x;
		final double dy = p2.y - p1.y;
		final double dz = p2.z - p1.z;

		clipRange.reset();
		// The four side tests compare x or y against z, so the visible window grows with depth.
		// The static clip methods below repeat these tests and must stay in step with them.
		if (!clipTest(-dx-dz, p1.x + p1.z, clipRange))
			return false;       // right half

		if (!clipTest( dx-dz, -p1.x + p1.z, clipRange))
			return false;       // left half

		if (!clipTest( dy-dz, -p1.y + p1.z, clipRange))
			return false;       // upper half

		if (!clipTest(-dy-dz, p1.y + p1.z, clipRange))
			return false;       // lower half

		// The near plane is always tested; the far plane only when reversed.
		if (!clipTest(-dz, p1.z - phase, clipRange))
			return false;       // near plane

		if (reversed && !clipTest( dz, -p1.z -1 , clipRange))
			return false;       // far plane

		// p2 is moved first, since both interpolations start from the original p1.
		if (clipRange.max < 1)
		{
			p2.x = p1.x + clipRange.max * dx;
			p2.y = p1.y + clipRange.max * dy;
			p2.z = p1.z + clipRange.max * dz;
		}

		if (clipRange.min > 0)
		{
			p1.x += clipRange.min * dx;
			p1.y += clipRange.min * dy;
			p1.z += clipRange.min * dz;
		}

		return true;
	}

	/**
	 * Draws a filled polygon.
	 *
	 * @param vertices the vertices
	 * @param numVertices the number of vertices
	 * @param color the color
	 */
	@Override
	protected boolean drawPolygon(Point33[] vertices, int numVertices, Color color)
	{
		PolygonClipper2 pi = new PolygonClipper2(this, vertices, numVertices);
		pi.clipPolygon();

		int nc = pi.getPointCount();
		if (nc > 0)
		{
			Transform2 t2d = createSegmentTransform();
			Point33[] clipped = pi.getPoints();
			for (int i = nc-1; i >= 0; --i)
			{
				t2d.transformInPlace(clipped[i]);
			}

			target.drawVertices(clipped, nc, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled);
			return true;
		}

		return false;
	}

	/**
	 * Draws a shape.
	 *
	 * @param shape the shape
	 * @param color the color
	 * @param lineWidth the line width
	 */
	@Override
	protected final boolean acceptShape(Shape2 shape, Color color, double lineWidth)
	{
		// With clipping off, the shape is drawn with the full transform and no tests.
		if (!clipEnabled)
		{
			target.drawShape(shape.transformed(getTransform()), color, lineWidth);
			return true;
		}

		// The extent is taken in shape coordinates and tested together with the shape's own
		// transform.
		Bounds extent = Areas.boundingBox(shape.getShape().getBounds2D());
		ClipResult result = getTextExtent(extent, shape.getTransform());

		switch (result)
		{
		case Unclipped:
			target.drawShape(shape.transformed(getTransform()), color, lineWidth);
			return true;

		case Clipped:
			// A false from drawFill falls through to the break, and the method returns false.
			if (shape.isFilled())
			{
				if (drawFill(shape, color))
					return true;
			}
			else
			{
				ClosableShape[] polygons = PolygonUtil.toPolygons(shape.getShape());
				// An outline yielding no polygons also ends in false.
				if (polygons.length > 0)
				{
					Transform2 t = shape.getTransform();

					for (ClosableShape p : polygons)
					{
						// Each outline point is lifted to z = 0 and moved by the shape transform
						// before acceptPolyline receives it.
						Point33[] pts = new Point33[p.size()];
						for (int i = pts.length-1; i >= 0; --i)
						{
							final Point2D p2 = p.getPointAt(i);
							pts[i] = new Point33(p2.getX(), p2.getY(), 0);
							t.transformInPlace(pts[i]);
						}

						acceptPolyline(pts, pts.length, color, lineWidth, p.isClosed() ? DrawMode.DrawClosed : DrawMode.DrawOpen);
					}
					return true;
				}
			}
			break;

		case ClippedAway:
			Debug.standard("Clipped away: %0", shape);
			break;
		}

		return false;
	}

	/**
	 * Draws the area fill of a shape.
	 *
	 * @param shape the shape
	 * @param color the color
	 */
	@Override
	protected boolean drawFill(Shape2 shape, Color color)
	{
		ClipHatchBoundary ch = new ClipHatchBoundary(this, shape);
		ch.clip();

		if (ch.hasContours())
		{
			// The path is built with the projection matrix alone, not with getTransform.
			Shape2 path = ch.buildPath(transform);
			target.drawShape(path, color, Double.NEGATIVE_INFINITY);
			return true;
		}

		return false;
	}

	/**
	 * Draws a point.
	 *
	 * @param pos the position
	 */
	@Override
	protected final boolean acceptPoint(ShapeInstance pos)
	{
		if (!clipEnabled)
		{
			target.drawInstance(pos.transformed(getTransform()));
			return true;
		}

		Bounds extent = Areas.boundingBox(pos.getShape());
		ClipResult result = getTextExtent(extent, pos.getTransform());

		switch (result)
		{
		case Unclipped:
			target.drawInstance(pos.transformed(getTransform()));
			return true;

		case Clipped:
			ClipHatchBoundary ch = new ClipHatchBoundary(this, pos.getRenderable());
			ch.clip();

			if (ch.hasContours())
			{
				// The outline is built untransformed, reshaped by pos.getMatrix and drawn with the
				// combined transform. ClippedAway or a result without contours returns false.
				Shape2 path = ch.buildPath(Transform2.IDENTITY);
				target.drawInstance(new ShapeInstance(pos.getContext(), Areas.newPath(path.getShape(), pos.getMatrix()), getTransform().concatenate(pos.getTransform())));
				return true;
			}
		}

		return false;
	}

	/**
	 * Tests for clipping of a text extent.
	 *
	 * @param extent the extent to be clipped
	 * @param t      an optional transformation
	 * @return the result of that clip operation
	 */
	@Override
	public ClipResult getTextExtent(Bounds extent, Transform2 t)
	{
		if (!extent.isValid())
			return ClipResult.ClippedAway;

		if (!clipEnabled)
			return ClipResult.Unclipped;

		Bounds bb = Areas.transformBox(currentTransform().concatenate(t), extent);

		Point3 min = bb.getMin();
		Point3 max = bb.getMax();

		// check for visible clipping
		double zmax = max.getZ();
		double zmin = min.getZ();

		// Unclipped requires every x and y extreme to pass the side tests against zmax, plus the
		// near limit and, when reversed, the far limit. This test runs first because the Clipped
		// conditions also hold for such boxes.
		if (		min.getX() >= zmax &&
		         -max.getX() >= zmax &&
		             min.getY() >= zmax &&
		            -max.getY() >= zmax &&
		            zmax <= phase &&
		            (!reversed || zmin >= -1)
		   )
			return ClipResult.Unclipped;

		// The negated comparisons let NaN coordinates pass, so such boxes count as Clipped rather
		// than ClippedAway.
		if (		!(max.getX() < zmin) &&
		          !(-min.getX() < zmin) &&
				    !(max.getY() < zmin) &&
				   !(-min.getY() < zmin) &&
				   !(zmin > phase) && !(reversed && zmax < -1)
		   )
			return ClipResult.Clipped;

		return ClipResult.ClippedAway;
	}

	/**
	 * Returns the transformation matrix.
	 *
	 * @return the combined transformation matrix
	 */
	@Override
	public final Transform2 getTransform()
	{
		return transform.concatenate(currentTransform());
	}

	/**
	 * Computes the extent covered by the angle of view.
	 *
	 * @return the extent
	 */
	@Override
	public final double computeExtent()
	{
		// The width is 2 · scale · tan(angle/2); for example, an angle of 90° and a scale of 10
		// give 20.
		return 2 * getScaleFactor() * Math.tan(0.5 * angle);
	}

	/**
	 * Clones this object.
	 *
	 * @return a clone of this object
	 */
	@Override
	public Object clone()
	{
		PerspectiveClipper newPerspectiveClip = (PerspectiveClipper) super.clone();
		// Gives the clone its own TransformMatrix4 object, so later changes to one matrix do not reach the
		// other.
		newPerspectiveClip.transform = new TransformMatrix4(transform);
		return newPerspectiveClip;
	}

	/**
	 * Clips 3D polygons against the side plane (positive x, negative z)
	 *
	 * @param in the input
	 * @return the clipped polygons
	 */
	protected static List clipXPlusZ(List in)
	{
		// Each element of in is a contour: a list of PointPair whose point is a Point33. Contours
		// lying wholly outside are removed from in itself, so in must allow removal.
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				// i is the index of lastv, so the first edge closes the contour from its last
				// vertex and i then wraps to 0.
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dx  = ((Point33) thisv.value).x - ((Point33) lastv.value).x;
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// This is the right-half test of clipSegment.
					if (!clipTest(-dx-dz, ((Point33) lastv.value).x + ((Point33) lastv.value).z, t))                // slope, height
					{
						doReduce = true;
					}
					else
					{
						// An edge gets at most one crossing: its entry if the start is cut,
						// otherwise its exit. The position is i + t; for example, t = 0.25 on the
						// edge leaving vertex 2 gives 2.25.
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			// A contour is dropped only if some edge was rejected and none of its edges produced a
			// crossing. Contours with no rejected edge stay whole.
			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		// Without any crossing, the filtered list is returned without calling joinSegments.
		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}

	/**
	 * Clips 3D polygons against the side plane (negative x, negative z)
	 *
	 * @param in the input
	 * @return the clipped polygons
	 */
	protected static List clipXMinusZ(List in)
	{
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dx  = ((Point33) thisv.value).x - ((Point33) lastv.value).x;
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// Same scheme as clipXPlusZ, using the left-half test of clipSegment.
					if (!clipTest( dx-dz, -((Point33) lastv.value).x + ((Point33) lastv.value).z, t))
					{
						doReduce = true;
					}
					else
					{
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}

	/**
	 * Clips 3D polygons against the top half (negative y, negative z)
	 *
	 * @param in the input
	 * @return the clipped polygons
	 */
	protected static List clipYMinusZ(List in)
	{
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dy  = ((Point33) thisv.value).y - ((Point33) lastv.value).y;
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// Same scheme as clipXPlusZ, using the upper-half test of clipSegment.
					if (!clipTest( dy-dz, -((Point33) lastv.value).y + ((Point33) lastv.value).z, t))
					{
						doReduce = true;
					}
					else
					{
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}

	/**
	 * Clips 3D polygons against the bottom half (positive y, negative z)
	 *
	 * @param in the input
	 * @return the clipped polygons
	 */
	protected static List clipYPlusZ(List in)
	{
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dy  = ((Point33) thisv.value).y - ((Point33) lastv.value).y;
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// Same scheme as clipXPlusZ, using the lower-half test of clipSegment.
					if (!clipTest(-dy-dz, ((Point33) lastv.value).y + ((Point33) lastv.value).z, t))                // slope, height
					{
						doReduce = true;
					}
					else
					{
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}

	/**
	 * Clips 3D polygons against the Z plane at the given offset.
	 *
	 * @param in the in
	 * @param offset the z offset of the plane
	 * @return the list
	 */
	protected static List clipZ(List in, double offset)
	{
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// This matches the near-plane test of clipSegment when offset equals phase.
					if (!clipTest(-dz, ((Point33) lastv.value).z - offset, t))
					{
						doReduce = true;
					}
					else
					{
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}

	/**
	 * Clips 3D polygons against the far plane.
	 *
	 * @param in the in
	 * @return the list
	 */
	protected static List clipZLower(List in)
	{
		ParamRange t = new ParamRange();

		// no output yet
		List out = new LinkedList();

		int i;

		for (Iterator it = in.iterator(); it.hasNext();)
		{
			List in1 = (List) it.next();
			boolean doReduce = false;
			int lastSize = out.size();

			// for all points do
			if (!in1.isEmpty())
			{
				i = in1.size()-1;
				PointPair lastv = (PointPair) in1.get(i);

				for (Iterator it2 = in1.iterator(); it2.hasNext();)
				{
					PointPair thisv = (PointPair) it2.next();
					double dz  = ((Point33) thisv.value).z - ((Point33) lastv.value).z;

					t.reset();
					// This matches the far-plane test that clipSegment applies when reversed.
					if (!clipTest( dz, -((Point33) lastv.value).z -1 , t))
					{
						doReduce = true;
					}
					else
					{
						if (t.min > 0)      // is a visible point on this line now
						{
							out.add(new SegmentCrossing(in1, (double) i + t.min, true, PointPair.interpolate(lastv, thisv, t.min)));
						}
						else if (t.max < 1)  // last one might not be visible
						{
							out.add(new SegmentCrossing(in1, (double) i + t.max, false, PointPair.interpolate(lastv, thisv, t.max)));
						}
					}

					// remember last vertex
					lastv = thisv;
					i = (i + 1) % in1.size();
				}
			}

			if (doReduce && out.size() == lastSize)// no new points
				it.remove();                            // remove that guy
		}

		if (!out.isEmpty())
		{
			in = joinSegments(in, out);
		}

		return in;
	}
}
