package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.Areas;
import unnamed.Bounds;
import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

/**
 * A clipper for rectangular viewports.
 */
public final class RectangleClipper extends ClipViewport
{
	/**
	 * Creates a new {@code RectangleClipper}.
	 *
	 * @param viewport   the Viewport object to use for rendering
	 * @param bounds     the bounding rectangle of the view
	 * @param drawScale  the draw scale
	 * @param baseTransform an initial transformation
	 */
	public RectangleClipper(Renderer viewport, Rectangle2D bounds, double drawScale, Transform2 baseTransform)
	{
		super(viewport, bounds, drawScale, baseTransform);
	}

	/**
	 * Creates a new {@code RectangleClipper} with no output target.
	 *
	 * @param bounds the bounding rectangle of the view
	 * @param drawScale the draw scale
	 * @param baseTransform an initial transformation
	 */
	public RectangleClipper(Rectangle2D bounds, double drawScale, Transform2 baseTransform)
	{
		super(bounds, drawScale, baseTransform);
	}

	/**
	 * Clips a single segment.
	 *
	 * @param p1 the first point; may be changed
	 * @param p2 the second point; may be changed
	 * @return <CODE>true</CODE> if the segment is inside the view,
	 *         <CODE>false</CODE> if not
	 */
	@Override
	protected final boolean clipSegment(Point33 p1, Point33 p2)
	{
		// Only depth is clipped here; with neither plane active the segment passes unchanged.
		if (clipEnabled || reversed)
		{
			clipRange.reset();
			final double dx = p2.x - p1.x;
			final double dy = p2.y - p1.y;
			final double dz = p2.z - p1.z;

			// Both plane tests narrow the same clipRange, so the kept part lies within both
			// limits.
			if ((clipEnabled && !clipTest(-dz, p1.z - phase, clipRange)) ||
			        (reversed && !clipTest( dz, -p1.z -1 , clipRange)))
				return false;

			// p2 is moved before p1 because both interpolations start from the original p1 and the
			// deltas taken above.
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
	protected final boolean drawPolygon(Point33[] vertices, int numVertices, Color color)
	{
		PolygonClipDepth pi = new PolygonClipDepth(this, vertices, numVertices);
		pi.clipDepth();

		Point33[] clipped = pi.getPoints();
		int nc = pi.getPointCount();

		if (nc > 0)
		{
			Transform2 t2d = createSegmentTransform();
			for (int i = 0; i < nc; ++i)
			{
				// The segment transform is applied only after depth clipping, so cut points are
				// interpolated before projection.
				t2d.transformInPlace(clipped[i]);
			}

			target.drawVertices(clipped, nc, color, Double.NEGATIVE_INFINITY, DrawMode.DrawFilled);
			return true;
		}

		return false;
	}

	@Override
	protected final boolean drawFill(Shape2 shape, Color color)
	{
		PathClipDepth cd = new PathClipDepth(this, shape);
		cd.clip();

		if (cd.hasContours())
		{
			Shape2 path = cd.buildPath(createSegmentTransform());
			target.drawShape(path, color, Double.NEGATIVE_INFINITY);
			return true;
		}

		return false;
	}


	/**
	 * Tests for clipping of a text extent.
	 *
	 * @param extent the extent to be clipped
	 * @param t      an optional transformation
	 * @return the result of that clip operation: Clipped, Unclipped or ClippedAway
	 */
	@Override
	public final ClipResult getTextExtent(Bounds extent, Transform2 t)
	{
		if (!extent.isValid())
			return ClipResult.ClippedAway;

		if (!clipEnabled && !reversed)
			return ClipResult.Unclipped;

		Bounds bb = Areas.transformBox(currentTransform().concatenate(t), extent);

		Point3 min = bb.getMin();
		Point3 max = bb.getMax();

		// check for visible viewRange
		if ((clipEnabled && min.getZ() > phase) ||
		        (reversed && max.getZ() < -1))
			return ClipResult.ClippedAway;

		// The negated comparisons make a NaN depth count as Clipped rather than Unclipped.
		if ((clipEnabled && !(max.getZ() <= phase)) ||
		        (reversed && !(min.getZ() >= -1)))
			return ClipResult.Clipped;

		return ClipResult.Unclipped;
	}

	/**
	 * Clones this object.
	 *
	 * @return a copy of this object
	 */
	@Override
	public final Object clone()
	{
		return super.clone();
	}
}
