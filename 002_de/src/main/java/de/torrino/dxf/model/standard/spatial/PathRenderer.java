/*
 * Projects 3D geometry through a transform and draws the 2D result on a ShapeCanvas. A point whose
 * transformed z is below zero counts as behind the camera. Lines, shapes and filled polygons with
 * such a point are dropped whole, while outline polygons are split into visible pieces. The fields
 * are scratch buffers reused by every call, so calls on one instance must not run at the same
 * time. begin and end go straight to the canvas.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;

import unnamed.AffineTransform2;
import unnamed.ClipState;
import unnamed.Areas;
import unnamed.ClosableContour;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Transform2;
import unnamed.Point33;
import unnamed.ShapeCanvas;
import unnamed.Shape2;
import unnamed.Tuple3Base;

public final class PathRenderer implements Painter
{
	private final ShapeCanvas target;

	private final Line2D.Double line = new Line2D.Double();
	private final ClosableContour path = ClipState.createContour(1024);
	private final Point33 point = new Point33();
	private final double[] coords = new double[6];
	private final LinePath builder = Areas.newPath(0);

	public PathRenderer(ShapeCanvas device)
	{
		target = device;
	}

	public final void drawLine(Point33 A, Point33 B, Transform2 transform, Color color, double width)
	{
		// A is transformed in the shared point, and its x and y are copied out before point is
		// reused for B.
		point.set((Tuple3Base) A);
		transform.transformInPlace(point);
		if (point.z < 0)
			return;
		
		final double x1 = point.x;
		final double y1 = point.y;
		
		point.set((Tuple3Base) B);
		transform.transformInPlace(point);
		if (point.z < 0)
			return;
		line.setLine(x1, y1, point.x, point.y);
		
		target.draw(line, color, false);
	}

	public final void drawPolygon(Point33[] points, int count, Transform2 transform, Color color, double width, DrawMode mode)
	{
		// The shared contour is prepared by reverse, removePoint and setClosed before any point of
		// this polygon is added.
		path.reverse();
		path.removePoint(count);
		path.setClosed(mode.isClosed());

		for (int i = 0; i < count; i++)
		{
			point.set((Tuple3Base) points[i]);
			transform.transformInPlace(point);
			// For an outline, the piece gathered so far is drawn open, and gathering goes on after
			// the hidden point. A filled polygon returns without drawing anything.
			if (point.z < 0)
			{
				// to behind or behind camera
				
				if (mode.isFilled())
				{
					return; // forget about it
				}
				else
				{
					path.setClosed(false);
					if (path.size() > 0)
					{
						target.draw(path, color, false);
						path.reverse();
					}
				}
			}
			else
			{
				path.lineTo(point.x, point.y);
			}
		}
		if (path.size() > 0)
		{
			// A closed outline that was split by a hidden point is no longer marked closed, so the
			// first point is appended if it is visible. Example: four corners with the third
			// hidden draw the open piece when the third is reached; then the fourth corner is
			// added, and the first is appended after it.
			if (mode.isClosed() && !path.isClosed())
			{
				point.set((Tuple3Base) points[0]);
				transform.transformInPlace(point);
				if (point.z >= 0)
					path.lineTo(point.x, point.y);
			}
			
			target.draw(path, color, mode.isFilled());
		}
	}

	/**
	 * Here path is the Shape2 argument, not the contour field. Curves stay curves, and each point
	 * is placed at z 0 before the shape's own transform is applied.
	 */
	public final void drawShape(Shape2 path, Color color, double width)
	{
		// Clearing first keeps the segments of the previous shape out of this one.
		builder.clear();

		Transform2 transform = path.getTransform();

		PathIterator pi = path.getShape().getPathIterator(null);
		while (!pi.isDone())
		{
			int segType = pi.currentSegment(coords);
			switch (segType)
			{
				case PathIterator.SEG_MOVETO:
					point.x = coords[0];
					point.y = coords[1];
					point.z = 0;
					transform.transformInPlace(point);
					// Returning here skips target.draw, so one hidden point loses the whole shape,
					// including the segments already built.
					if (point.z < 0)
						return; // to behind or behind camera
					builder.moveTo(point);
					break;

				case PathIterator.SEG_LINETO:
					point.x = coords[0];
					point.y = coords[1];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					builder.lineTo(point);
					break;

				case PathIterator.SEG_QUADTO:
				{
					point.x = coords[0];
					point.y = coords[1];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					// The control point is saved because point is reused for the end point.
					final double cp1dx = point.x;
					final double cp1dy = point.y;

					point.x = coords[2];
					point.y = coords[3];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					builder.quadTo(cp1dx, cp1dy, point.x, point.y);
					break;
				}

				case PathIterator.SEG_CUBICTO:
				{
					point.x = coords[0];
					point.y = coords[1];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					final double cp1dx = point.x;
					final double cp1dy = point.y;

					point.x = coords[2];
					point.y = coords[3];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					final double cp2dx = point.x;
					final double cp2dy = point.y;

					point.x = coords[4];
					point.y = coords[5];
					point.z = 0;
					transform.transformInPlace(point);
					if (point.z < 0)
						return; // to behind or behind camera
					builder.cubicTo(cp1dx, cp1dy, cp2dx, cp2dy, point.x, point.y);
					break;
				}

				case PathIterator.SEG_CLOSE:
					builder.close();
					break;
			}

			pi.next();
		}

		target.draw(builder, color, path.isFilled());
	}

	public final void drawItem(Drawable hatch, Transform2 transform)
	{
		// Hatches get no z test; the transform is wrapped as an AffineTransform2 for the canvas.
		target.draw(hatch.getPattern(), hatch.getPaint(), new AffineTransform2(transform));
	}

	public final void begin()
	{
		target.begin();
	}

	public final void end()
	{
		target.end();
	}

	/**
	 * Always returns false, whatever transform and geometry are given.
	 */
	public final boolean clipVisible(Transform2 transform, Bounds geometry)
	{
		return false;
	}
}
