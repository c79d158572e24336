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
 * This clipping viewport clips at an upper and/or a lower z plane.
 */
public final class ClipZ
	extends ClippingViewport
{
	/**
	 * Erzeugt einen neuen Z-Clipping-Viewport
	 * @param owner
	 * @param clipRoot
	 * @param scale
	 * @param transform
	 */
	public ClipZ(SpatialRoot owner,
				Rectangle2D clipRoot,
				double scale,
				Transform2 transform)
	{
		super(owner, clipRoot, scale, transform);
	}

	/**
	 * Erzeugt einen neuen Z-Clipping-Viewport
	 * @param clipRoot
	 * @param scale
	 * @param transform
	 */
	public ClipZ(Rectangle2D clipRoot,
				double scale,
				Transform2 transform)
	{
		super(clipRoot, scale, transform);
	}

	/**
	 * Check whether the segment between p0 and p1 is visible.
	 * If it is, shorten so it fits into the "interesting" area.
	 */
	@Override
	protected final boolean isVisibleSegment(Point33 p0, Point33 p1)
	{
		// With neither plane active nothing is clipped, and every segment counts as visible.
		if (!visible && !flipped)
			return true;

		final double dx, dy, dz;

		clipRange.reset();

		dx = p1.x - p0.x;
		dy = p1.y - p0.y;
		dz = p1.z - p0.z;

		// Both active tests share clipRange, so the kept piece must satisfy each active plane.
		if ((visible && !clipParameter(-dz, p0.z - offset, clipRange))
				|| (flipped && !clipParameter(dz, -p0.z - 1.0, clipRange)))
			return false;

		// p1 is moved first because both updates interpolate from the unmodified p0. Example: end
		// 0.25 with p0.z = 0 and dz = 8 gives p1.z = 2.
		if (clipRange.end < 1.0)
		{
			p1.x = p0.x + clipRange.end * dx;
			p1.y = p0.y + clipRange.end * dy;
			p1.z = p0.z + clipRange.end * dz;
		}
		if (clipRange.start > 0)
		{
			p0.x += clipRange.start * dx;
			p0.y += clipRange.start * dy;
			p0.z += clipRange.start * dz;
		}
		return true;
	}

	/**
	 * Clip a polygon.
	 * Returns false if the whole polygon is outside.
	 */
	@Override
	protected final boolean clipPolygon(Point33[] in_points, int count, Color color)
	{
		PolygonClipZ clipper;
		Point33[] out_points = (clipper = new PolygonClipZ(this, in_points, count).clipPolygonZ()).getPoints();
		int out_count;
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
		LineClipZ clipper;
		if ((clipper = new LineClipZ(this, data).buildTransform()).hasLoops())
		{
			renderer.addFace(clipper.applyTransform(createLocalTransform()), color, Double.NEGATIVE_INFINITY);
			return true;
		}
		return false;
	}

	/**
	 * Bestimmt die Lage einer Box, gegeben als Bounds, relativ
	 * zum Clipping-Bereich.
	 *
	 * @param ext Die zu pr&uuml;fenden Bounds
	 * @param mat Das Transformations-Matrix
	 * @return die Lage der Box: au&szlig;erhalb, innerhalb oder teilweise innerhalb
	 */
	@Override
	public final ClipResult classify(Bounds ext, Transform2 mat)
	{
		// An invalid box counts as outside even when clipping is disabled.
		if (!ext.isValid())
			return ClipState.OUTSIDE;

		if (isDisabled())
			return ClipState.INSIDE;

		final Bounds exts = ClipState.transformExtents(mat.concatenate(getTransform()), ext);
		final Point33 min = exts.getMin();
		final Point33 max = exts.getMax();

		// Only z is tested; x and y of the box never matter. A box beyond either active plane is
		// outside before any partial test runs.
		if ((visible && min.z > offset) || (flipped && max.z < -1.0))
			return ClipState.OUTSIDE;

		// The negated comparisons also class a NaN bound as partial rather than inside.
		if ((visible && !(max.z <= offset)) || (flipped && !(min.z >= -1.0)))
			return ClipState.PARTIAL;

		return ClipState.INSIDE;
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
