/*
 * Clips one polygon contour against the frustum in three passes: the x sides, the y sides, then
 * the owner's offset plane and, when flipped, z = -1. Each pass feeds its output list to the next.
 * For each edge from p0 to p1, a pass emits the trimmed start when the start moved, then either
 * the trimmed end or p1 itself. Every resulting point ends with z set to 0.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionHelper;
import unnamed.Point33;

/**
 * Clips a polygon against the frustum of a {@link PerspectiveClipper}.
 */
final class PolygonClipper2 extends TransformedPoints {
	private PerspectiveClipper owner;

	public PolygonClipper2(final PerspectiveClipper owner, final Point33[] points, final int count) {
		super(owner, points, count);
		this.owner = owner;
	}

	/**
	 * Clips this polygon and updates its internals with the new contour points.
	 *
	 * @return <code>this</code>
	 */
	public final PolygonClipper2 clipPolygon() {
		final ParamRange range = new ParamRange();
		List vertices = CollectionHelper.toList(points, count);
		List leaky = new LinkedList();
		boolean cut = false;
		{
			// count must be at least 1: the first edge runs from the last point to the first, and
			// a count of 0 would index -1.
			final Point33 lastPoint = points[count - 1];
			Point33 p0 = lastPoint;
			Point33 p1;
			for (final Object aVertex : vertices) {
				p1 = (Point33) aVertex;
				final double dx = p1.x - p0.x;
				final double dz = p1.z - p0.z;
				range.reset();
				if (SpatialEntity.clipParameter(-dx - dz, p0.x + p0.z, range)) {
					// Both x sides narrow the same range, so start and end reflect the stricter of
					// the two.
					if (!SpatialEntity.clipParameter(dx - dz, -p0.x + p0.z, range)) {
						cut = true;
					} else {
						if (range.start > 0) {
							leaky.add(new Point33(
									p0.x + range.start * dx,
									p0.y + range.start * (p1.y - p0.y),
									p0.z + range.start * dz
							));
							cut = true;
						}
						if (range.end < 1) {
							leaky.add(new Point33(
									p0.x + range.end * dx,
									p0.y + range.end * (p1.y - p0.y),
									p0.z + range.end * dz));
							cut = true;
						} else {
							// An untrimmed end keeps p1, so each kept vertex is emitted once, by
							// the edge that ends at it.
							leaky.add(p1);
						}
					}
				} else {
					// An edge wholly outside adds nothing but still marks the contour as changed.
					cut = true;
				}
				p0 = p1;
			}
			vertices = leaky;
			leaky = new LinkedList();
		}

		// An earlier pass can empty the list, in which case the later passes are skipped.
		if (!vertices.isEmpty()) {
			Point33 p0 = (Point33) vertices.get(vertices.size() - 1);
			Point33 p1;
			for (final Object vertex : vertices) {
				p1 = (Point33) vertex;
				final double dy = p1.y - p0.y;
				final double dz = p1.z - p0.z;
				range.reset();
				if (SpatialEntity.clipParameter(dy - dz, -p0.y + p0.z, range)) {
					if (!SpatialEntity.clipParameter(-dy - dz, p0.y + p0.z, range))
						cut = true;
					else {
						if (range.start > 0) {
							leaky.add(new Point33(
									p0.x + range.start * (p1.x - p0.x),
									p0.y + range.start * dy,
									p0.z + range.start * dz));
							cut = true;
						}
						if (range.end < 1) {
							leaky.add(new Point33(
									p0.x + range.end * (p1.x - p0.x),
									p0.y + range.end * dy,
									p0.z + range.end * dz));
							cut = true;
						} else {
							leaky.add(p1);
						}
					}
				} else {
					cut = true;
				}
				p0 = p1;
			}
			vertices = leaky;
			leaky = new LinkedList();
		}

		if (!vertices.isEmpty()) {
			Point33 p0 = (Point33) vertices.get(vertices.size() - 1);
			Point33 p1;
			for (final Object element : vertices) {
				p1 = (Point33) element;
				final double dz = p1.z - p0.z;
				range.reset();
				if (SpatialEntity.clipParameter(-dz, p0.z - owner.offset, range)) {
					// The far test narrows the same range only when the owner is flipped;
					// otherwise the offset plane alone decides.
					if (owner.flipped && !SpatialEntity.clipParameter(dz, -p0.z - 1, range))
						cut = true;
					else {
						if (range.start > 0) {
							leaky.add(new Point33(
									p0.x + range.start * (p1.x - p0.x),
									p0.y + range.start * (p1.y - p0.y),
									p0.z + range.start * dz
							));
							cut = true;
						}
						if (range.end < 1) {
							leaky.add(new Point33(
									p0.x + range.end * (p1.x - p0.x),
									p0.y + range.end * (p1.y - p0.y),
									p0.z + range.end * dz
							));
							cut = true;
						} else {
							leaky.add(p1);
						}
					}
				} else {
					cut = true;
				}
				p0 = p1;
			}
			vertices = leaky;
		}

		// After all the work,...
		if (cut) {
			// cut is set by any trimmed or dropped edge; if no edge was, points and count keep the
			// input contour.
			points = (Point33[]) vertices.toArray(new Point33[vertices.size()]);
			count = vertices.size();
		}
		// ...reset the transformed points to the projection plane.
		for (int i = count - 1; i >= 0; --i) {
			// z is zeroed on the stored points themselves, which are the input array's points when
			// nothing was cut.
			points[i].z = 0;
		}
		return this;
	}
}
