/*
 * Renders 3D draw calls by flattening them into 2D GeneralShapes for a ShapeDrawer. Each point is
 * run through the Transformation3D and only its x and y are kept, so the drawer receives already
 * projected coordinates. drawLine goes through drawPolyline. drawShape walks the shape's segments
 * and projects their control points in place through project. The point and segment fields are
 * scratch storage reused by every call, and the quality calls are passed straight to the wrapped
 * drawer.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.PathIterator;

import unnamed.DrawMode;

/**
 * Adapts Drawer3D calls to a ShapeDrawer: points and shapes are projected by the transformation
 * (its x and y are kept) and handed on as 2D shapes, as {@link
 * de.torrino.dxf.model.standard.flat.ShapeDrawerWrapper2D} does for 2D.
 */
public class ShapeDrawerWrapper3D implements Drawer3D {
    private final ShapeDrawer drawer;
    /**
     * Scratch point for every transform; each use overwrites it.
     */
    private final Point3D point = new Point3D();
    /**
     * Holds the coordinates of the current path segment; project replaces them with the projected
     * values before they go into the path.
     */
    private final double[] segment = new double[6];

    public ShapeDrawerWrapper3D(final ShapeDrawer drawer) {
        this.drawer = drawer;
    }

    public void drawLine(Point3D p1, Point3D p2, Transformation3D transformation, Color color) {
        drawPolyline(new Point3D[]{p1, p2}, 2, transformation, color, DrawMode.DrawOpen);
    }

    public void drawPolyline(Point3D[] vertices, int nVertices, Transformation3D transformation, Color color, DrawMode drawType) {
        // With no vertices the drawer is not called at all.
        if (nVertices <= 0) {
            return;
        }
        final GeneralShape path = GeometryTool.createGeneralShape(0);
        for (int i = 0; i < nVertices; i++) {
            point.setFrom(vertices[i]);
            transformation.transform(point);
            if (i == 0) {
                path.moveTo((float) point.x, (float) point.y);
            } else {
                path.lineTo((float) point.x, (float) point.y);
            }
        }
        if (drawType.isClosed()) {
            path.closePath();
        }
        // drawType decides both whether the outline is closed and whether the drawer fills the
        // shape.
        drawer.drawShape(path, color, drawType.isFilled());
    }

    public void drawShape(Shape shape, Transformation3D transformation, Color color, boolean fill) {
        final GeneralShape path = GeometryTool.createGeneralShape(0);
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            // Only the pairs the segment type uses are projected; a quad segment, for example,
            // projects offsets 0 and 2 and leaves 4 and 5 untouched.
            final int type = it.currentSegment(segment);
            switch (type) {
            case PathIterator.SEG_MOVETO:
                project(0, transformation);
                path.moveTo((float) segment[0], (float) segment[1]);
                break;
            case PathIterator.SEG_LINETO:
                project(0, transformation);
                path.lineTo((float) segment[0], (float) segment[1]);
                break;
            case PathIterator.SEG_QUADTO:
                project(0, transformation);
                project(2, transformation);
                path.quadTo((float) segment[0], (float) segment[1], (float) segment[2], (float) segment[3]);
                break;
            case PathIterator.SEG_CUBICTO:
                project(0, transformation);
                project(2, transformation);
                project(4, transformation);
                path.curveTo((float) segment[0], (float) segment[1], (float) segment[2], (float) segment[3],
                             (float) segment[4], (float) segment[5]);
                break;
            // A close segment has no coordinates, so nothing is projected.
            case PathIterator.SEG_CLOSE:
                path.closePath();
                break;
            }
        }
        drawer.drawShape(path, color, fill);
    }

    /** Projects the point at segment[offset], segment[offset + 1] (z = 0) in place. */
    private void project(int offset, Transformation3D transformation) {
        // Shape coordinates are 2D, so z is set to 0 before the transform, and the projected z is
        // dropped.
        point.setFrom(segment[offset], segment[offset + 1], 0);
        transformation.transform(point);
        segment[offset] = point.x;
        segment[offset + 1] = point.y;
    }

    public void beginHighQualityRendering() {
        drawer.beginHighQualityRendering();
    }

    public void endHighQualityRendering() {
        drawer.endHighQualityRendering();
    }

    /**
     * Every element is drawn because nothing is ever reported as clipped.
     */
    public boolean isClipped(Transformation3D transformation, Bounds bounds) {
        return false;
    }
}
