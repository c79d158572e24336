/*
 * Clips a polygon in two passes, first in X and then in Y over the X pass's output. Both passes
 * rebuild the vertex list edge by edge, from the previous vertex to the current one. An entry
 * point is added when the visible part starts after the edge's start, followed by either the exit
 * point or the end vertex. The arrays are replaced only when some edge was cut or dropped.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Point33;

/**
 * A polygon that is clipped in X,Y
 */
final class PolygonClipXY extends ShapeBase
{
	public PolygonClipXY(SimpleClipViewport view, Point33[] vertices, int numVertices)
	{
		super(view, vertices, numVertices);
	}

	public final PolygonClipXY clipXY()
	{
		ParamRange range = new ParamRange();

		List<Point33> current = CollectionUtils.listView(points, pointCount);
		List<Point33> coalesced = new LinkedList<Point33>();
		boolean modified = false;

		// clip in X
		Point33 last = points[pointCount-1];
		for (Point33 p : current)
		{
			double dx = p.x - last.x;
			double dz = p.z - last.z;

			range.reset();
			// Both X tests narrow the same range, one against last.x-1 and one against -last.x-1.
			// If either test fails, the edge adds nothing.
			if (SpatialShape.clipTest(-dx, last.x-1, range))
			{
				if (!SpatialShape.clipTest(dx, -last.x-1, range))
					modified = true;
				else
				{
					if (range.min > 0)
					{
						coalesced.add(new Point33(
								last.x + range.min * dx,
								last.y + range.min * (p.y-last.y),
								last.z + range.min * dz
						));
						modified = true;
					}

					if (range.max < 1)
					{
						coalesced.add(new Point33(
								last.x + range.max * dx,
								last.y + range.max * (p.y-last.y),
								last.z + range.max * dz
						));
						modified = true;
					}
					else
						coalesced.add(p);
				}
			}
			else
				modified = true;

			last = p;
		}

		current = coalesced;

		// clip in Y
		if (!coalesced.isEmpty())
		{
			coalesced = new LinkedList<Point33>();

			// The Y pass starts with the closing edge of the X output, not of the original
			// polygon.
			last = current.get(current.size() - 1);
			for (Point33 p : current)
			{
				double dy = p.y - last.y;
				double dz = p.z - last.z;

				range.reset();
				if (SpatialShape.clipTest(dy, -last.y-1, range))
				{
					if (!SpatialShape.clipTest(-dy-dz, last.y-1, range))
						modified = true;
					else
					{
						if (range.min > 0)
						{
							coalesced.add(new Point33(
									last.x + range.min * (p.x-last.x),
									last.y + range.min * dy,
									last.z + range.min * dz
							));
							modified = true;
						}

						if (range.max < 1)
						{
							coalesced.add(new Point33(
									last.x + range.max * (p.x-last.x),
									last.y + range.max * dy,
									last.z + range.max * dz
							));
							modified = true;
						}
						else
							coalesced.add(p);
					}
				}
				else
					modified = true;

				last = p;
			}
		}


		// coalesced now holds the Y pass output, or the empty X output.
		if (modified)
		{
			points = coalesced.toArray(new Point33[coalesced.size()]);
			pointCount = coalesced.size();
		}

		return this;
	}

}
