/*
 * Clips a polygon held in points and pointCount against the depth tests of a RectangleClipper and
 * rebuilds the vertex list one edge at a time. Each edge runs from the previous vertex to the
 * current one, so the first edge is the closing edge from the last vertex. Edges are tested
 * against the clipper's phase when clipEnabled is set, and against -1 when reversed is set. The
 * arrays are replaced only when some edge was cut or dropped.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Point33;

/**
 * A polygon that is clipped in Z
 */
final class PolygonClipDepth extends ShapeBase
{
	private RectangleClipper clipper;

	public PolygonClipDepth(RectangleClipper view, Point33[] vertices, int numVertices)
	{
		super(view, vertices, numVertices);
		clipper = view;
	}

	public final PolygonClipDepth clipDepth()
	{
		// With neither flag set there is nothing to test, so the polygon stays as it is.
		if (!(clipper.clipEnabled || clipper.reversed))
			return this;

		ParamRange range = new ParamRange();

		List<Point33> current = CollectionUtils.listView(points, pointCount);
		List<Point33> coalesced;
		boolean modified = false;

		if (!current.isEmpty())
		{
			coalesced = new LinkedList<Point33>();

			// clip in Z
			Point33 last = current.get(current.size() - 1);
			for (Point33 p : current)
			{
				double dz = p.z - last.z;
				double dx = p.x - last.x;
				double dy = p.y - last.y;

				range.reset();
				if (clipper.clipEnabled && !SpatialShape.clipTest(-dz, last.z - clipper.phase, range))
					modified = true;
				else
				{
					if (clipper.reversed && !SpatialShape.clipTest( dz, -last.z -1 , range))
						modified = true;
					else
					{
						// If the visible part of the edge starts after last, its start point is
						// added. When min is 0, last was already added as the end of the previous
						// edge.
						if (range.min > 0)
						{
							coalesced.add(new Point33(
									last.x + range.min * dx,
									last.y + range.min * dy,
									last.z + range.min * dz
							));
							modified = true;
						}

						// If the visible part ends before p, the cut point is added in place of p.
						// Otherwise p is added, so each kept vertex is added exactly once.
						if (range.max < 1)
						{
							coalesced.add(new Point33(
									last.x + range.max * dx,
									last.y + range.max * dy,
									last.z + range.max * dz
							));
							modified = true;
						}
						else
							coalesced.add(p);
					}
				}

				last = p;
			}

			current = coalesced;
		}


		// If every edge was rejected, pointCount becomes 0, and drawPolygon then draws nothing.
		if (modified)
		{
			points = current.toArray(new Point33[current.size()]);
			pointCount = current.size();
		}

		return this;
	}

}
