/*
 * Stands in for a renderer when picking. Nothing is painted: each draw call only checks whether
 * its geometry touches the target rectangle, and sets a hit flag that stays set until reset. Lines
 * and paths are tested in x and y only. Filled polygons and shapes test their area. Outline shapes
 * are flattened and walked edge by edge, stopping at the first edge that meets the rectangle.
 */
package de.torrino.dxf.model.standard.spatial;

import unnamed.GeometryFactory;

import de.torrino.dxf.file.DocumentResolver;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.ClipState;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Transform2;
import unnamed.Point22;
import unnamed.Point33;
import unnamed.Shape2;

public final class HitTester implements Renderer
{
	private final Rectangle2D bounds;
	private final double tolerance;

	private boolean hit = false;

	public HitTester(Rectangle2D target)
	{
		bounds = target;
		// The flattening tolerance is 5% of the rectangle's diagonal: a 30 by 40 rectangle has a
		// diagonal of 50, giving 2.5.
		tolerance = 0.05 * Math.sqrt(target.getWidth() * target.getWidth() + target.getHeight() * target.getHeight());
	}

	public final Rectangle2D getBounds()
	{
		return bounds;
	}

	public final void drawLine(Point33 A, Point33 B, Color color, double width)
	{
		Line2D.Double line = new Line2D.Double(A.x, A.y, B.x, B.y);
		if (line.intersects(bounds))
			hit = true;
	}

	public final void drawPolygon(Point33[] points, int count, Color color, double width, DrawMode mode)
	{
		ClosableContour contour = ClipState.createContour(count);
		for (int i = 0; i < count; i++)
			contour.addPoint(points[i]);
		if (mode.isClosed())
			contour.setClosed(true);

		// Filled polygons use intersects, and every other mode uses overlaps on the same contour.
		if (mode == DrawMode.DRAW_FILLED)
		{
			if (contour.intersects(bounds))
				hit = true;
		}
		else
		{
			if (contour.overlaps(bounds))
				hit = true;
		}
	}

	public final void drawShape(Shape2 shape, Color color, double width)
	{
		Shape path = shape.getShape();
		if (shape.isFilled())
		{
			if (path.intersects(bounds))
				hit = true;
		}
		else if (path.getBounds2D().intersects(bounds))
		{
			Point22 p = new Point22();
			Point22 pLast = new Point22();

			double[] coords = new double[2];

			// Passing a flatness makes the iterator flatten curves, so only move, line and close
			// segments arrive.
			PathIterator iter = path.getPathIterator(null, tolerance);
			while (!iter.isDone())
			{
				switch (iter.currentSegment(coords))
				{
					case PathIterator.SEG_CLOSE:
						// A close tests the edge from the current point back to the subpath start
						// held in pLast.
						if (GeometryFactory.intersects(p.x, p.y, pLast.x, pLast.y, bounds))
						{
							hit = true;
							return;
						}
						break;

					case PathIterator.SEG_LINETO:
						if (GeometryFactory.intersects(p.x, p.y, coords[0], coords[1], bounds))
						{
							hit = true;
							return;
						}
						p.setXY(coords[0], coords[1]);
						break;

					case PathIterator.SEG_MOVETO:
						pLast.setXY(coords[0], coords[1]);
						p.setXY(coords[0], coords[1]);
						break;
				}
				iter.next();
			}
		}
	}

	/**
	 * A hatch is tested as its shape data, with a fixed colour and no width.
	 */
	public final void drawItem(Drawable hatch)
	{
		drawShape(hatch.getData(), Color.black, Double.NEGATIVE_INFINITY);
	}

	public final void begin()
	{
	}

	public final void end()
	{
	}

	public final ClipResult classify(Bounds extents, Transform2 transform)
	{
		return ClipState.classifyRect(bounds, transform, extents);
	}

	public final boolean isHit()
	{
		return hit;
	}

	public final void reset()
	{
		hit = false;
	}

	public final Transform2 getFrame()
	{
		return Transform2.IDENTITY;
	}
}
