/*
 * Clips a closed polygon against the owner's near plane at its offset and, when the owner is
 * flipped, also against the far plane, then flattens every result point to z 0. Each edge is
 * trimmed with ClipSupport.clipParameter. A wholly hidden edge adds nothing, a trimmed start adds
 * the entry point, and the edge end adds either B or the exit point. The point array is replaced
 * only when something changed.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.Point33;

final class PolylineClipper extends TransformedPoints
{
	private ClipPlane owner;

	public PolylineClipper(ClipPlane owner, Point33[] pts, int count)
	{
		super(owner, pts, count);
		this.owner = owner;
	}

	public final PolylineClipper clipPolyline()
	{
		double distance;
		boolean edited = false;
		Point33 A, B;
		ParamRange clipRange = new ParamRange();

		List<Point33> list = CollectionHelper.<Point33>asList(points, count);
		if (!list.isEmpty())
		{
			List<Point33> out = new LinkedList<Point33>();

			// A starts as the last point, so the closing edge from the last point to the first is
			// handled first.
			A = list.get(list.size() - 1);
			for (Point33 point : list)
			{
				B = point;
				distance = B.z - A.z;
				clipRange.reset();
				if (!ClipSupport.clipParameter(-distance, A.z - owner.offset, clipRange))
				{
					edited = true;
				}
				else if (owner.flipped && !ClipSupport.clipParameter(distance, -A.z - 1.0, clipRange))
				{
					edited = true;
				}
				else
				{
					if (clipRange.start > 0.0)
					{
						out.add(new Point33(
								A.x + clipRange.start * (B.x - A.x),
								A.y + clipRange.start * (B.y - A.y),
								A.z + clipRange.start * distance
						));
						edited = true;
					}
					// Example: A.z -2, B.z 2 and an end of 0.5 add a new point at z 0 in place of
					// B.
					if (clipRange.end < 1.0)
					{
						out.add(new Point33(
								A.x + clipRange.end * (B.x - A.x),
								A.y + clipRange.end * (B.y - A.y),
								A.z + clipRange.end * distance
						));
						edited = true;
					}
					else
						out.add(B);
				}
				A = B;
			}

			list = out;
		}
		if (edited)
		{
			points = list.toArray(new Point33[list.size()]);
			count = list.size();
		}

		// z is zeroed in place on every point the object now holds.
		for (int i = count - 1; i >= 0; i--)
			points[i].z = 0;

		return this;
	}
}
