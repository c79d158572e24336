package de.torrino.dxf.model.standard.spatial;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.Point33;

/**
 * A polygon which is clipped against the z clipping plane(s) of a {@link ClipSpatialElement}.
 */
final class ClipLinearPath extends ShapeBase {

    /**
     * Kept separately so the clip limit and the perspective flag can be read without a cast.
     */
    private ClipSpatialElement owner;

    /**
     * Constructor.
     *
     * @param theParent  the clipper we belong to
     * @param pointArray the point array
     * @param count      the number of points in <code>pointArray</code> to consider
     */
    public ClipLinearPath(ClipSpatialElement theParent, Point33[] pointArray, int count) {
        super(theParent, pointArray, count);
        this.owner = theParent;
    }


    /**
     * Clips the points against the z clipping plane(s).
     *
     * @return a reference to this same object
     */
    public final ClipLinearPath clipPolyline() {

        ParamRange range = new ParamRange();
        List pointList = CollectionUtils.listView(this.points, this.pointCount);
        int clippedIndices = 0;
        double dz;
        final double clipMax = owner.phase;

        Point33 p1, p2;

        // With no points there is no edge to test, and the point array stays as it was.
        if (!pointList.isEmpty()) {

            List resultList = new LinkedList();
            p2 = (Point33) pointList.get((pointList.size() - 1));
            for (Iterator it = pointList.iterator(); it.hasNext();) {
                p1 = (Point33) it.next();

                dz = p1.z - p2.z;
                range.reset();

                // clip against the z clipping plane(s)
                if (!SpatialShape.clipTest(-dz, p2.z - clipMax, range)) {
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;
                }
                // The second z plane only applies in perspective mode.
                if (owner.reversed && !SpatialShape.clipTest(dz, -p2.z - 1.0, range)) {
                    clippedIndices |= 1;
                    p2 = p1;
                    continue;
                }

                // Example: p2.z = 0, p1.z = 4 and range.min = 0.5 give an entry point with z = 2.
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

        // Left untouched unless some edge was cut or dropped. A fully clipped polygon ends with a
        // count of 0.
        if (clippedIndices != 0) {

            points = (Point33[]) pointList.toArray(new Point33[pointList.size()]);
            pointCount = pointList.size();

        }

        return this;
    }
}
