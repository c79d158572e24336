/*
 * Clips a closed polygon to the x,y square from -1 to 1 in two passes, first at the x borders and
 * then at the y borders. Each pass walks every edge from the previous point to the current one and
 * narrows a ParamRange for it, collecting entry, exit and kept points in order. The inherited
 * points and count are replaced only if some edge was cut or dropped, and every z is then set to
 * 0.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.Point33;

final class PolygonClipXY
	extends TransformedPoints
{
	/**
	 * Creates a new polygon xy clipper
	 * @param root
	 * @param points
	 * @param count
	 */
	public PolygonClipXY(ClipXY root, Point33[] points, int count)
	{
		super(root, points, count);
	}


	/**
	 * Clips the polygon to the x-y region and sets all z values to 0.
	 */
	public final PolygonClipXY clipPolygonXY()
	{
		ParamRange range = new ParamRange();
		List<Point33> coll = CollectionHelper.toList(points, count);
		List<Point33> out = new LinkedList<Point33>();
		boolean modified = false;
		// Starting at the last point makes the first edge the closing edge from the last point
		// back to the first.
		Point33 p0 = points[count - 1];
		for (Point33 p1: coll)
		{
			final double dx, dz;

			dx = p1.x - p0.x;
			dz = p1.z - p0.z;

			range.reset();
			// An edge the range check rejects adds no point at all, but still marks the polygon as
			// changed.
			if (!ClipBase.clipParameter(-dx, p0.x - 1.0, range))
				modified = true;
			else
			{
				if (!ClipBase.clipParameter(dx, -p0.x - 1.0, range))
					modified = true;
				else
				{
					// A start above 0 means the edge enters the region part-way, so the entry
					// point is added; e.g. an edge from x=-2 to x=0 cut at x=-1 has start 0.5,
					// giving -2+0.5*2=-1.
					if (range.start > 0.0)
					{
						modified = true;
						out.add(new Point33(p0.x + range.start * dx,
							p0.y + range.start * (p1.y - p0.y),
							p0.z + range.start * dz));
					}
					// An end below 1 adds the exit point instead of p1, since p1 lies outside; p1
					// itself is added only when the edge ends inside.
					if (range.end < 1.0)
					{
						modified = true;
						out.add(new Point33(p0.x + range.end * dx,
							p0.y + range.end * (p1.y - p0.y),
							p0.z + range.end * dz));
					}
					else
					{
						out.add(p1);
					}
				}
			}
			p0 = p1;
		}
		// If no edge survived the x pass, the y pass is skipped and the empty list becomes the
		// result with count 0.
		if (!out.isEmpty())
		{
			coll = out;
			out = new LinkedList<Point33>();
			p0 = coll.get(coll.size() - 1);
			for (Point33 p1: coll)
			{
				final double dy, dz;

				dy = p1.y - p0.y;
				dz = p1.z - p0.z;

				range.reset();
				if (!ClipBase.clipParameter(dy, -p0.y - 1.0, range))
					modified = true;
				else
				{
					if (!ClipBase.clipParameter(-dy, p0.y - 1.0, range))
						modified = true;
					else
					{
						if (range.start > 0.0)
						{
							modified = true;
							out.add(new Point33(p0.x + range.start * (p1.x - p0.x),
								p0.y + range.start * dy,
								p0.z + range.start * dz));
						}
						if (range.end < 1.0)
						{
							modified = true;
							out.add(new Point33(p0.x + range.end * (p1.x - p0.x),
								p0.y + range.end * dy,
								p0.z + range.end * dz));
						}
						else
						{
							out.add(p1);
						}
					}
				}
				p0 = p1;
			}
		}
		if (modified)
		{
			points = out.toArray(new Point33[out.size()]);
			count = out.size();
		}

		// Uses the current count, so after clipping this covers only the new points.
		for (int index = count - 1; index >= 0; --index)
			points[index].z = 0;
		return this;
	}
}
