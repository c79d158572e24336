/*
 * Sits in front of a target renderer and cuts 3D geometry at its clip planes before passing it on.
 * Segments are trimmed in place through clipParameter on the shared clipRange, polygons through
 * PolylineClipper and paths through PathClipper3. Clipped polygons and paths reach the target
 * filled with width NEGATIVE_INFINITY, or not at all when nothing is left. classify lets callers
 * accept or skip whole objects by their transformed z extent.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Vector32;

/**
 * Clips geometry against the plane z = offset and, when flipped, also against z = -1. By classify
 * below, the visible region is z <= offset, further limited to z >= -1 when flipped.
 */
public final class ClipPlane extends PerspectiveClipper
{
	public ClipPlane(Renderer target, Rectangle2D bounds, Transform2 transform, double offset)
	{
		super(target, bounds, transform, offset);
	}

	/**
	 * Returns false when the segment lies wholly outside; otherwise it moves A, B or both onto the
	 * planes. Example: A.z -2, B.z 2 and clipRange.end 0.5 put B at z 0.
	 */
	protected final boolean isVisibleSegment(Point33 A, Point33 B)
	{
		double x = B.x - A.x;
		double y = B.y - A.y;
		double z = B.z - A.z;

		clipRange.reset();
		if (!clipParameter(-z, A.z - offset, clipRange))
			return false;
		if (flipped && !clipParameter(z, -A.z - 1.0, clipRange))
			return false;

		// B is set first because it is measured from the unmoved A; moving A first would shift B's
		// new position as well.
		if (clipRange.end < 1.0)
		{
			B.x = A.x + clipRange.end * x;
			B.y = A.y + clipRange.end * y;
			B.z = A.z + clipRange.end * z;
		}
		if (clipRange.start > 0.0)
		{
			A.x += clipRange.start * x;
			A.y += clipRange.start * y;
			A.z += clipRange.start * z;
		}

		return true;
	}

	/**
	 * Every polygon is sent as DRAW_FILLED, whatever the caller drew it as; the return value tells
	 * whether anything was left to draw.
	 */
	protected final boolean drawPolygon(Point33[] points, int count, Color color)
	{
		PolylineClipper shape = new PolylineClipper(this, points, count).clipPolyline();
		points = shape.getPoints();
		if ((count = shape.getCount()) > 0)
		{
			target.drawPolygon(points, count, color, Double.NEGATIVE_INFINITY, DrawMode.DRAW_FILLED);
			return true;
		}
		else
			return false;
	}

	protected final boolean drawPath(Shape2 path, Color color)
	{
		PathClipper3 contours = new PathClipper3(this, path).buildTransform();
		if (contours.hasLoops())
		{
			target.drawShape(contours.applyTransform(createLocalTransform()), color, Double.NEGATIVE_INFINITY);
			return true;
		}
		else
			return false;
	}

	/**
	 * Invalid extents are always OUTSIDE, and an active state is INSIDE without testing. Example:
	 * offset -1, center.z -5, sz.z 2 gives 5 - 2 = 3 >= 1, so INSIDE when not flipped.
	 */
	public final ClipResult classify(Bounds ext, Transform2 objectTransform)
	{
		if (!ext.isValid())
			return ClipState.OUTSIDE;

		if (isActive())
			return ClipState.INSIDE;

		// The extents are moved by the object transform times the base transform, so their z range
		// can be compared with the planes.
		ext = ClipState.transformExtents(objectTransform.multiply(getBaseTransform()), ext);
		Point33 center = ext.getCenter();
		Vector32 sz = ext.getSize().scaled(0.5);
		double min = center.z - sz.z;
		double max = center.z + sz.z;

		if (-center.z - sz.z >= -offset && (!flipped || min >= -1.0))
			return ClipState.INSIDE;
		else if (-center.z + sz.z < -offset && (!flipped || max < -1.0))
			return ClipState.OUTSIDE;
		else
			return ClipState.PARTIAL;
	}

	public final Object clone()
	{
		return super.clone();
	}
}
