/*
 * Clips a closed polygon at the z planes switched on in the owning ClipZ, then sets every z to 0.
 * When visible is set, z is kept at most offset; when flipped is set, z is kept at least -1.
 * Entry, exit and kept points are gathered edge by edge in order.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.Point33;

final class PolygonClipZ
	extends TransformedPoints
{
	private ClipZ clipper;

	/**
	 * Creates a new polygon z clipper
	 * @param root
	 * @param points
	 * @param count
	 */
	public PolygonClipZ(ClipZ root, Point33[] points, int count)
	{
		super(root, points, count);
		clipper = root;
	}


	/**
	 * Clips the polygon at the z planes and sets all z values to 0.
	 */
	public final PolygonClipZ clipPolygonZ()
	{
		// With neither plane active the points are returned untouched, z included, because the
		// zeroing loop below is skipped.
		if (!clipper.visible && !clipper.flipped)
			return this;

		ParamRange range = new ParamRange();
		List<Point33> coll = CollectionHelper.toList(points, count);
		boolean modified = false;
		if (!coll.isEmpty())
		{
			List<Point33> out = new LinkedList<Point33>();
			Point33 p0 = coll.get(coll.size() - 1);
			for (Point33 p1: coll)
			{
				final double dz;

				dz = p1.z - p0.z;

				range.reset();
				// Both tests narrow the same range, so an edge crossing both planes is trimmed at
				// each end.
				if (clipper.visible && !ClipBase.clipParameter(-dz, p0.z - clipper.offset, range))
					modified = true;
				else
				{
					if (clipper.flipped && !ClipBase.clipParameter(dz, -p0.z - 1.0, range))
						modified = true;
					else
					{
						if (range.start > 0.0)
						{
							modified = true;
							out.add(new Point33(p0.x + range.start * (p1.x - p0.x),
								p0.y + range.start * (p1.y - p0.y),
								p0.z + range.start * dz));
						}
						if (range.end < 1.0)
						{
							modified = true;
							out.add(new Point33(p0.x + range.end * (p1.x - p0.x),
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
			coll = out;
		}
		// An empty input leaves modified false, so the original array and count stay.
		if (modified)
		{
			points = coll.toArray(new Point33[coll.size()]);
			count = coll.size();
		}

		for (int index = count - 1; index >= 0; --index)
			points[index].z = 0;
		return this;
	}
}
