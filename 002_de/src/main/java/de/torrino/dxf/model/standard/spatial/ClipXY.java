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

/**
 * This clipping viewport restricts drawing to the x,y region from -1 to 1.
 */
public final class ClipXY extends ClippingViewport
{
	/**
	 * Erzeugt einen neuen X-Y-Clipping-Viewport
	 * @param owner
	 * @param clipRoot
	 * @param scale
	 * @param transform
	 */
	public ClipXY(SpatialRoot owner,
				Rectangle2D clipRoot,
				double scale,
				Transform2 transform)
	{
		super(owner, clipRoot, scale, transform);
	}

	/**
	 * Erzeugt einen neuen X-Y-Clipping-Viewport
	 * @param clipRoot
	 * @param scale
	 * @param transform
	 */
	public ClipXY(Rectangle2D clipRoot,
				double scale,
				Transform2 transform)
	{
		super(clipRoot, scale, transform);
	}

	/**
	 * Clip a polygon.
	 * Returns false if the whole polygon is outside.
	 */
	@Override
	protected final boolean clipPolygon(Point33[] in_points, int count, Color color)
	{
		PolygonClipXY clipper;

		// The clipper sets z to 0 on every remaining point; only then are the points mapped
		// through the local transform.
		Point33[] out_points = (clipper = new PolygonClipXY(this, in_points, count).clipPolygonXY()).getPoints();
		int out_count;
		// A count of 0 means the whole polygon lay outside, so nothing is drawn and false is
		// returned.
		if ((out_count = clipper.getCount()) > 0)
		{
			Transform2 trans = createLocalTransform();

			for (int index = 0; index < out_count; ++index)
				trans.transformInPlace(out_points[index]);

			renderer.addPolyline(out_points, out_count, color, Double.NEGATIVE_INFINITY, DrawMode.DRAW_FILLED);
			return true;
		}
		return false;
	}

	/**
	 * Clip the outlines of the given shape data.
	 * Returns false if nothing remains.
	 */
	@Override
	protected final boolean clipLine(Shape2 data, Color color)
	{
		LineClipXY clipper;

		// buildTransform clips the loops on all four sides; if no loop remains, nothing is added.
		if ((clipper = new LineClipXY(this, data).buildTransform()).hasLoops())
		{
			renderer.addFace(clipper.applyTransform(createLocalTransform()), color, Double.NEGATIVE_INFINITY);
			return true;
		}
		return false;
	}

	/**
	 * Check whether the segment between p0 and p1 is visible.
	 * If it is, shorten so it fits into the "interesting" area.
	 */
	@Override
	protected final boolean isVisibleSegment(Point33 p0, Point33 p1)
	{
		final double dx = p1.x - p0.x;
		final double dy;
		final double dz;

		// clipRange is a field reused for every segment, so the range left by the previous segment
		// must be cleared first.
		clipRange.reset();

		// dy is assigned inside the third test, so it is always set once this check has been
		// passed.
		if (!clipParameter(-dx, p0.x - 1.0, clipRange)
				|| !clipParameter(dx, -p0.x - 1.0, clipRange)
				|| !clipParameter(dy = p1.y - p0.y, -p0.y - 1.0, clipRange)
				|| !clipParameter(-dy, p0.y - 1.0, clipRange))
			return false;

		dz = p1.z - p0.z;

		// p1 is moved before p0 because both updates interpolate from the unmodified p0. Swapping
		// them would measure p1 from the already shifted start. z is interpolated along but never
		// bounded here.
		if (clipRange.end < 1.0)
		{
			p1.x = p0.x + clipRange.end * dx;
			p1.y = p0.y + clipRange.end * dy;
			p1.z = p0.z + clipRange.end * dz;
		}
		// Example: p0.x = -3 and dx = 4 with start 0.5 gives p0.x = -3 + 0.5 * 4 = -1.
		if (clipRange.start > 0)
		{
			p0.x += clipRange.start * dx;
			p0.y += clipRange.start * dy;
			p0.z += clipRange.start * dz;
		}
		return true;
	}

	/**
	 * Bestimmt die Lage einer Box, gegeben als Bounds, relativ
	 * zum Clipping-Bereich.
	 *
	 * @param box Die zu pr&uuml;fenden Bounds
	 * @param mat Das Transformations-Matrix
	 * @return die Lage der Box: au&szlig;erhalb, innerhalb oder teilweise innerhalb
	 */
	@Override
	public final ClipResult classify(Bounds box, Transform2 mat)
	{
		// An invalid box counts as outside even when clipping is disabled.
		if (!box.isValid())
			return ClipState.OUTSIDE;

		if (isDisabled())
			return ClipState.INSIDE;

		// Only x and y of the transformed box are tested; z never affects the result.
		final Bounds ext = ClipState.transformExtents(mat.concatenate(getTransform()), box);
		final Point33 min = ext.getMin();
		final Point33 max = ext.getMax();

		if (max.x < -1.0
				|| min.x > 1.0
				|| max.y < -1.0
				||  min.y > 1.0)
			return ClipState.OUTSIDE;

		if (min.x >= -1.0
				&& max.x <= 1.0
				&& min.y >= -1.0
				&& max.y <= 1.0)
			return ClipState.INSIDE;

		return ClipState.PARTIAL;
	}

	/**
	 * Erzeugt einen Klon
	 */
	@Override
	public final Object clone()
	{
		return super.clone();
	}
}
