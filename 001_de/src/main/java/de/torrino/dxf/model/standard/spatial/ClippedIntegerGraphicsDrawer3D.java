package de.torrino.dxf.model.standard.spatial;

import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import unnamed.ClipTolerance;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.PathIterator;

public class ClippedIntegerGraphicsDrawer3D extends AbstractBasicGraphicsDrawer3D
{
	private final Rectangle clipRect;
	/**
	 * These reusable buffers are shared by all draw calls, so one instance must not be used
	 * concurrently.
	 */
	private int[] xs = new int[1024], ys = new int[1024];
	private double[] zs = new double[1024];
	private Point3D[] lineBuffer = new Point3D[2];
	private GeneralShape clipShape = GeometryTool.createGeneralShape(PathIterator.WIND_EVEN_ODD);
	private Point3D tmpPoint = new Point3D();
	private float[] segmentCoords = new float[6];
	private int drawnCount, clippedCount, skippedCount;
	private int reduceFactor = 1, callCounter;

	/**
	 * Constructor. Antialiasing is on per default.
	 * @param g the canvas
	 * @param clipRect the rectangle we clip to
	 */
	public ClippedIntegerGraphicsDrawer3D(Graphics2D g, Rectangle clipRect)
	{
		this(g, clipRect, true);
	}

	/**
	 * Constructor. Antialiasing depends on the third argument.
	 * The argument is ignored if the original rendering hint is already ON.
	 * @param g the canvas
	 * @param clipRect the rectangle we clip to
	 * @param useAntialiasing whether or not to use antialiasing
	 */
	public ClippedIntegerGraphicsDrawer3D(Graphics2D g, Rectangle clipRect, boolean useAntialiasing)
	{
		super(g, useAntialiasing);

		// The rectangle is copied, so later changes to the caller's rectangle have no effect.
		this.clipRect = new Rectangle(clipRect);

		// Sets the clip on the caller's graphics context; the old clip is not restored.
		g.setClip(clipRect);
	}

	/**
	 * If a reduce factor greater 1 is given, only every reduceFactor-th line or shape
	 * is drawn.
	 * @param reduceFactor the reducing factor
	 */
	public void setReduceFactor(int reduceFactor)
	{
		if (reduceFactor < 1)
			throw new IllegalArgumentException("reduceFactor has to be greater than 0!");
		this.reduceFactor = reduceFactor;
	}

	public int getReduceFactor()
	{
		return reduceFactor;
	}

	/**
	 * Returns the number of every draw operations since the last
	 * resetting of the counters.
	 * @return the total counter
	 */
	public int getCompleteItemCounter()
	{
		return drawnCount+clippedCount+skippedCount;
	}

	/**
	 * Returns the number of drawn entities since the last resetting of
	 * the counters.
	 * @return the drawn counter
	 */
	public int getDrawnItemCounter()
	{
		return drawnCount;
	}

	/**
	 * Returns the number of entities which were clipped away.
	 * @return the clipped away counter
	 */
	public int getClippedAwayItemCounter()
	{
		return clippedCount;
	}

	/**
	 * Resets the internal counter for total and partially drawn items.
	 */
	public void resetCounters()
	{
		skippedCount = clippedCount = drawnCount = 0;
	}

	public void drawLine(Point3D p1, Point3D p2, Transformation3D trafo, Color col)
	{
		// The line buffer is reused for every drawLine call.
		lineBuffer[0] = p1;
		lineBuffer[1] = p2;
		drawPolyline(lineBuffer, 2, trafo, col, DrawMode.DrawOpen);
	}

	/**
	 * Draw polyline or polygon. When setReduceFactor() is called properly,
	 * only every reduceFactor-th line or shape is drawn.
	 */
	public void drawPolyline(Point3D[] pts, int len,
			Transformation3D totalTrafo,
			Color col,
			DrawMode drawType)
	{
		// The call counter is shared with drawShape and is not reset by resetCounters. With
		// reduceFactor 3, calls 0, 3, 6 draw and the rest count as skipped.
		if ((callCounter++ % reduceFactor) != 0)
		{
			++skippedCount;
			return;
		}

		int size = len;
		// Only closed types with more than two points get the extra closing vertex.
		boolean isClosed = drawType != DrawMode.DrawOpen && len > 2;
		if (isClosed)
			++size;
		// do we have enough place, first?
		if (size > xs.length)
		{
			int newLength;
			// Buffers at least double. At 1024 slots, size 1500 gives 2048, while size 5000 gives
			// exactly 5000. Old contents are not kept.
			if (size < 2*xs.length)
				newLength = 2*xs.length;
			else
				newLength = size;
			xs = new int[newLength];
			ys = new int[newLength];
			zs = new double[newLength];
		}
		// Only len points are transformed; the closing slot is filled below.
		totalTrafo.transform(pts, xs, ys, zs, len);
		boolean behindCamera = false;
		for (int i = 0 ; i < len ; ++i)
		{
			// A depth of zero or less switches to drawing segment by segment.
			if (zs[i] <= 0)
			{
				behindCamera = true;
				break;
			}
		}
		if (isClosed)
		{
			xs[len] = xs[0];
			ys[len] = ys[0];
			zs[len] = zs[0];
		}
		g.setColor(col);
		// In this path the counters count individual segments, not the whole polyline.
		if (behindCamera)
		{
			if (len == 1)
			{
				// A single point is drawn as a zero-length segment.
				drawSegment(xs[0], ys[0], zs[0], xs[0], ys[0], zs[0]);
			}
			else
			{
				for (int i = size-1 ; i > 0 ; --i)
					drawSegment(xs[i], ys[i], zs[i], xs[i-1], ys[i-1], zs[i-1]);
			}
		}
		else
		{
			if (ClipTolerance.drawClippedPolyline(g, xs, ys, size, clipRect))
				++drawnCount;
			else
				++clippedCount;
		}
	}

	/**
	 * Draw a segment defined by two points with depth information.
	 * Nothing is drawn if one of the points has a negative depth.
	 */
	private void drawSegment(int x1, int y1, double z1, int x2, int y2, double z2)
	{
		// A depth of exactly 0 still draws; only a negative depth drops the segment.
		if (!(z1 < 0) && !(z2 < 0))
		{
			if (ClipTolerance.drawClippedLine(g, x1, y1, x2, y2, clipRect.x, clipRect.x + clipRect.width, clipRect.y, clipRect.y + clipRect.height))
				++drawnCount;
			else
				++clippedCount;
		}
	}


	public void drawShape(Shape sh,
			Transformation3D totalTrafo,
			Color col,
			boolean fill)
	{
		if ((callCounter++ % reduceFactor) != 0)
		{
			++skippedCount;
			return;
		}

		clipShape.reset();
		// The shape's coordinates are read untransformed, as 2D points at z = 0, and then mapped
		// by totalTrafo.
		PathIterator pi = sh.getPathIterator(null);
		int segmentType;
		float[] segmentCoords = this.segmentCoords;
		/*
		 * Diese Funktion liest alle Koordinaten mithilfe eines
		 * PathIterators aus, und schreibt mit den Transformationen
		 * in ein Clip-Shape, das sppäter unmittelbar zum Zeichnen
		 * verwendet werden kann.
		 */
		while (!pi.isDone())
		{
			// Any transformed point with negative depth aborts the whole shape. It counts once as
			// clipped, and nothing is drawn.
			switch (segmentType = pi.currentSegment(segmentCoords))
			{
			// MOVETO falls through to share the transform code; the segment type chooses moveTo or
			// lineTo.
			case PathIterator.SEG_MOVETO:
			// this behaves exactly like lineTo
			case PathIterator.SEG_LINETO:
				tmpPoint.x = segmentCoords[0];
				tmpPoint.y = segmentCoords[1];
				tmpPoint.z = 0;

				totalTrafo.transform(tmpPoint);
				// we assume this complete shape is behind us
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}

				if (segmentType == PathIterator.SEG_MOVETO)
					clipShape.moveTo(tmpPoint);
				else
					clipShape.lineTo(tmpPoint);

				break;
			case PathIterator.SEG_QUADTO:
			{
				// transform control point
				tmpPoint.x = segmentCoords[0];
				tmpPoint.y = segmentCoords[1];
				tmpPoint.z = 0;
				totalTrafo.transform(tmpPoint);
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}
				// tmpPoint is reused for the next point, so the control point's coordinates are
				// saved first.
				double x = tmpPoint.x;
				double y = tmpPoint.y;
				// transform end point

				tmpPoint.x = segmentCoords[2];
				tmpPoint.y = segmentCoords[3];
				tmpPoint.z = 0;
				totalTrafo.transform(tmpPoint);
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}

				clipShape.quadTo(x, y, tmpPoint.x, tmpPoint.y);
			}
			break;
			case PathIterator.SEG_CUBICTO:
			{
				// transform first control point
				tmpPoint.x = segmentCoords[0];
				tmpPoint.y = segmentCoords[1];
				tmpPoint.z = 0;
				totalTrafo.transform(tmpPoint);
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}
				double x = tmpPoint.x;
				double y = tmpPoint.y;
				// transform second control point
				tmpPoint.x = segmentCoords[2];
				tmpPoint.y = segmentCoords[3];
				tmpPoint.z = 0;
				totalTrafo.transform(tmpPoint);
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}
				final double x1 = tmpPoint.x;
				final double y1 = tmpPoint.y;
				// transform endpoint and draw.
				tmpPoint.x = segmentCoords[4];
				tmpPoint.y = segmentCoords[5];
				tmpPoint.z = 0;
				totalTrafo.transform(tmpPoint);
				if (tmpPoint.z < 0)
				{
					++clippedCount;
					return;
				}
				clipShape.curveTo(x, y, x1, y1, tmpPoint.x, tmpPoint.y);
			}
			break;
			case PathIterator.SEG_CLOSE:
				clipShape.closePath();
				break;
			}
			pi.next();
		}
		// successful?
		if (!clipShape.isEmpty())
		{
			// A shape counts as drawn only if it is non-empty and touches the clip rectangle. The
			// color is set only in that case.
			if (clipShape.intersects(clipRect))
			{
				// switch colors - now we are drawing
				g.setColor(col);
				// do the drawing and clipping
				if (fill)
					g.fill(clipShape);
				else
					g.draw(clipShape);
				++drawnCount;
				return;
			}
		}
		++clippedCount;
	}

	public boolean isClipped(Transformation3D totalTrafo, Bounds bounds)
	{
		// Returns true when the transformed bounds lie completely outside the clip rectangle.
		return !GeometryTool.intersects(clipRect, totalTrafo, bounds);
	}
}
