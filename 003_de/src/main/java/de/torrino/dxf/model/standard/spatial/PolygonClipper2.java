/*
 * Clips a closed polygon, the first pointCount entries of the inherited points array, against the
 * view volume of the owning PerspectiveClipper in three passes: the planes x = ±z, then y = ±z,
 * then the z plane at owner.phase, plus z = -1 when owner.reversed is set. Each pass walks every
 * edge from the previous vertex to the current one and builds a new vertex list that the next pass
 * consumes. When a pass leaves no vertices, the later passes are skipped.
 */
package de.torrino.dxf.model.standard.spatial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Point33;

/**
 * A polygon which is clipped against the view frustum of a {@link PerspectiveClipper}.
 */
final class PolygonClipper2 extends ShapeBase {

    /**
     * Kept with its own type so the z pass can read phase and reversed.
     */
    private PerspectiveClipper owner;

    /**
     * Constructor.
     *
     * @param aParent    the clipper we belong to
     * @param pointArray the point array
     * @param count      the number of points in <code>pointArray</code> to consider
     */
    public PolygonClipper2(PerspectiveClipper aParent, Point33[] pointArray, int count) {
        super(aParent, pointArray, count);
        this.owner = aParent;
    }


    /**
     * Clips the polygon against the planes x = &plusmn;z, y = &plusmn;z and the z clipping plane(s).
     *
     * @return a reference to this same object
     */
    public final PolygonClipper2 clipPolygon() {
        // One range object serves every edge; it is reset before each edge's tests narrow it.
        ParamRange range = new ParamRange();

        // Set to 1 once any edge is dropped or shortened; while it stays 0 the points array is
        // left untouched.
        int clippedIndices = 0;
        double dx, dy, dz;
        final double clipMax = owner.phase;

        Point33 p1, p2;
        List pointList = CollectionUtils.listView(this.points, this.pointCount);
        List resultList = new LinkedList();

        // Starting at the last vertex makes the first edge the closing one, so pointCount must be
        // at least one.
        p1 = points[pointCount - 1];
        for (Iterator iterator = pointList.iterator(); iterator.hasNext();) {
            p2 = (Point33) iterator.next();

            dx = p2.x - p1.x;
            dy = p2.y - p1.y;
            dz = p2.z - p1.z;

            range.reset();

            // clip against the planes x = -z and x = z

            if (!SpatialShape.clipTest(-dx - dz, p1.x + p1.z, range)) {
                // The edge lies outside this plane and adds nothing, but p1 still advances so the
                // next edge starts at the original vertex.
                clippedIndices |= 1;
                p1 = p2;
                continue;

            }
            if (!SpatialShape.clipTest(dx - dz, -p1.x + p1.z, range)) {
                clippedIndices |= 1;
                p1 = p2;
                continue;
            }

            // The edge enters mid-way, so the entry point is added; for example range.min 0.25
            // with dx 4 puts it 1 unit past p1.x.
            if (range.min > 0.0) {
                resultList.add(new Point33(p1.x + range.min * dx, p1.y + range.min * dy, p1.z + range.min * dz));
                clippedIndices |= 1;
            }
            // The edge leaves before its end, so only the exit point is kept; otherwise the end
            // vertex is added unchanged.
            if (range.max < 1.0) {
                resultList.add(new Point33(p1.x + range.max * dx, p1.y + range.max * dy, p1.z + range.max * dz));
                clippedIndices |= 1;
            } else {
                resultList.add(p2);
            }

            p1 = p2;
        }

        pointList = resultList;
        if (!pointList.isEmpty()) {

            resultList = new LinkedList();
            // From here p2 is the previous vertex and p1 the current one, the reverse of the first
            // pass.
            p2 = (Point33) pointList.get(pointList.size() - 1);
            for (Iterator it = pointList.iterator(); it.hasNext();) {
                p1 = (Point33) it.next();

                dx = p1.x - p2.x;
                dy = p1.y - p2.y;
                dz = p1.z - p2.z;

                range.reset();

                // clip against the planes y = z and y = -z

                if (!SpatialShape.clipTest(dy - dz, -p2.y + p2.z, range)) {
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;

                }
                if (!SpatialShape.clipTest(-dy - dz, p2.y + p2.z, range)) {
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;
                }

                if (range.min > 0.0) {
                    resultList.add(new Point33(p2.x + range.min * dx, p2.y + range.min * dy, p2.z + range.min * dz));
                    clippedIndices |= 1;
                }
                if (range.max < 1.0) {
                    resultList.add(new Point33(p2.x + range.max * dx, p2.y + range.max * dy, p2.z + range.max * dz));
                    clippedIndices |= 1;
                } else {
                    resultList.add(p1);
                }
                p2 = p1;
            }

            pointList = resultList;

        }
        if (!pointList.isEmpty()) {

            resultList = new LinkedList();
            p2 = (Point33) pointList.get(pointList.size() - 1);
            for (Iterator it = pointList.iterator(); it.hasNext();) {
                p1 = (Point33) it.next();

                dz = p1.z - p2.z;
                range.reset();

                // clip against the z clipping plane(s)
                if (!SpatialShape.clipTest(-dz, p2.z - clipMax, range)) {
                    // Same drop rule as the first pass, now for the z plane at clipMax.
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;
                }
                // Only a reversed owner also clips against z = -1.
                if (owner.reversed && !SpatialShape.clipTest(dz, -p2.z - 1.0, range)) {
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;
                }
                if (range.min > 0.0) {
                    resultList.add(new Point33(p2.x + range.min * (p1.x - p2.x), p2.y + range.min * (p1.y - p2.y),
                            p2.z + range.min * dz));
                    clippedIndices |= 1;
                }
                if (range.max < 1.0) {
                    resultList.add(new Point33(p2.x + range.max * (p1.x - p2.x), p2.y + range.max * (p1.y - p2.y),
                            p2.z + range.max * dz));
                    clippedIndices |= 1;
                } else {
                    resultList.add(p1);
                }
                p2 = p1;
            }

            pointList = resultList;
        }
        // If every edge was dropped, points becomes an empty array and pointCount 0.
        if (clippedIndices != 0) {

            points = (Point33[]) pointList.toArray(new Point33[pointList.size()]);
            pointCount = pointList.size();

        }
        // Returns this so a call can follow the constructor directly.
        return this;
    }

}
