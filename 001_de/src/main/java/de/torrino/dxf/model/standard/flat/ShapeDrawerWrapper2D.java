/*
 * Adapts the drawing interface to a ShapeDrawer: each call maps its geometry through the given
 * transformation and forwards one java.awt Shape with its color and fill flag. Lines and polylines
 * are transformed point by point into reused buffers, while general shapes are copied and then
 * transformed as a whole with an equivalent AffineTransform. The buffers are instance state shared
 * by every call, so one instance must not serve calls concurrently, and each call overwrites the
 * shape handed to the drawer before.
 */
package de.torrino.dxf.model.standard.flat;

import unnamed.DrawMode;
import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolylineShape;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;

public class ShapeDrawerWrapper2D implements Drawer2D {

    private final ShapeDrawer drawer;
    private final Line2D.Double lineBuffer = new Line2D.Double();
    /**
     * Starts with room for 1024 vertices; drawPolyline adjusts the capacity to each input.
     */
    private final PolylineShape polylineBuffer = GeometryTool.createPolyline(1024);
    private final Point2D pointBuffer = new Point2D();
    private final GeneralShape shapeBuffer = GeometryTool.createGeneralShape(0);

    public ShapeDrawerWrapper2D(final ShapeDrawer drawer) {
        this.drawer = drawer;
    }

    public void drawLine(Point2D p1, Point2D p2, Transformation2D transformation, Color color) {
        pointBuffer.setFrom(p1);
        transformation.transform(pointBuffer);
        final double x1 = pointBuffer.x;
        // The first endpoint is kept in locals because pointBuffer is reused for the second one.
        final double y1 = pointBuffer.y;
        pointBuffer.setFrom(p2);
        transformation.transform(pointBuffer);
        lineBuffer.setLine(x1, y1, pointBuffer.x, pointBuffer.y);
        drawer.drawShape(lineBuffer, color, false);
    }

    public void drawPolyline(Point2D[] vertices, int nVertices, Transformation2D transformation, Color color, DrawMode polylineDrawType) {
        polylineBuffer.reset();
        polylineBuffer.adjustCapacity(nVertices);
        polylineBuffer.setClosed(polylineDrawType.isClosed());
        for (int i = 0; i < nVertices; i++) {
            pointBuffer.setFrom(vertices[i]);
            transformation.transform(pointBuffer);
            polylineBuffer.addVertex(pointBuffer.x, pointBuffer.y);
        }
        // An empty vertex list draws nothing.
        if (polylineBuffer.getNumberVertices() > 0) {
            // If the draw mode is closed but the buffer does not report itself closed, the first
            // vertex is appended again so the outline ends where it started.
            if (polylineDrawType.isClosed() && !polylineBuffer.isClosed()) {
                pointBuffer.setFrom(vertices[0]);
                transformation.transform(pointBuffer);
                polylineBuffer.addVertex(pointBuffer.x, pointBuffer.y);
            }
            drawer.drawShape(polylineBuffer, color, polylineDrawType.isFilled());
        }
    }

    public void drawShape(Shape shape, Transformation2D transformation, Color color, boolean fill) {
        // The arguments map as x' = XX*x + XY*y + XW and y' = YX*x + YY*y + YW; for example XX =
        // YY = 1 and XW = 10 moves (2, 3) to (12, 3).
        AffineTransform trans = new AffineTransform(
                transformation.getXX(), transformation.getYX(),
                transformation.getXY(), transformation.getYY(),
                transformation.getXW(), transformation.getYW());
        shapeBuffer.reset();
        // Reset first so the previous shape is dropped; false keeps the appended path from being
        // joined to existing segments.
        shapeBuffer.append(shape, false);
        shapeBuffer.transform(trans);
        drawer.drawShape(shapeBuffer, color, fill);
    }

    public void beginHighQualityRendering() {
        drawer.beginHighQualityRendering();
    }

    public void endHighQualityRendering() {
        drawer.endHighQualityRendering();
    }

    /**
     * Returning false means no element is reported as outside, whatever its bounds.
     */
    public boolean isClipped(Transformation2D transformation, Bounds bounds) {
        // we cannot clip
        return false;
    }
}
