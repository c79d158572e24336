/*
 * Answers whether geometry hits a pick rectangle by implementing the drawing interface without
 * painting anything. Each draw call maps its input through the given transformation into the pick
 * rectangle's coordinate space, builds an equivalent shape there and tests it against the
 * rectangle. A hit sets a flag that callers read through isPicked after drawing. isClipped lets
 * callers skip elements whose transformed bounds miss the rectangle, and colors, fill flags and
 * the quality hooks have no effect on the result.
 */
package de.torrino.dxf.model.standard.flat;

import unnamed.DrawMode;
import de.torrino.geom.Bounds;
import de.torrino.geom.GeneralShape;
import de.torrino.geom.GeometryTool;
import de.torrino.geom.PolylineShape;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Transformation2D;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

public class PickDrawer2D implements Drawer2D {

    /**
     * Rectangle in transformed coordinates; every hit test in this class compares against it.
     */
    private Rectangle2D pickArea;
    /**
     * Sticky result: any hit sets it to true and nothing here resets it, so one instance covers
     * one pick pass.
     */
    private boolean picked = false;

    public PickDrawer2D(Rectangle2D pickArea) {
        this.pickArea = pickArea;
    }


    public boolean isPicked() {
        return picked;
    }

    public void drawLine(Point2D p1, Point2D p2, Transformation2D transformation, Color color) {
        p1 = transformation.mult(p1);
        p2 = transformation.mult(p2);
        // The color is ignored; only the transformed endpoints decide the intersection test.
        Line2D.Double line = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
        if (line.intersects(pickArea))
            picked = true;
    }

    public void drawPolyline(Point2D[] vertices, int nVertices, Transformation2D transformation, Color color, DrawMode polylineDrawType) {
        // One point object is reused for every vertex: each vertex is copied in, transformed in
        // place and then handed to the polyline.
        Point2D vertex = new Point2D();
        PolylineShape polyline = GeometryTool.createPolyline(nVertices);
        for (int i = 0; i < nVertices; i++) {
            vertex.setFrom(vertices[i]);
            transformation.transform(vertex);
            polyline.addVertex(vertex);
        }
        // Marks the polyline closed when the draw mode is closed, so the hit test works on the
        // closed outline.
        if (polylineDrawType.isClosed())
            polyline.setClosed(true);
        if (polyline.intersects(pickArea))
            picked = true;
    }

    public void drawShape(Shape shape, Transformation2D transformation, Color color, boolean fill) {
        Point2D p = new Point2D();
        double[] coords = new double[6];
        GeneralShape gShape = GeometryTool.createGeneralShape(0);
        // A null transform keeps the path in its raw coordinates, because the given transformation
        // is applied point by point below instead.
        PathIterator pathIter = shape.getPathIterator(null);
        while (!pathIter.isDone()) {
            switch (pathIter.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    p.x = coords[0];
                    p.y = coords[1];
                    transformation.transform(p);
                    gShape.moveTo(p);
                    break;
                case PathIterator.SEG_LINETO:
                    p.x = coords[0];
                    p.y = coords[1];
                    transformation.transform(p);
                    gShape.lineTo(p);
                    break;
                case PathIterator.SEG_QUADTO:
                    // Quadratic segments carry a control point in coords[0..1] and the end point
                    // in coords[2..3], and both are transformed.
                    p.x = coords[0];
                    p.y = coords[1];
                    transformation.transform(p);
                    // The transformed control point is saved here because p is overwritten by the
                    // end point next.
                    double x1 = p.x;
                    double y1 = p.y;
                    p.x = coords[2];
                    p.y = coords[3];
                    transformation.transform(p);
                    gShape.quadTo(x1, y1, p.x, p.y);
                    break;
                case PathIterator.SEG_CUBICTO:
                    p.x = coords[0];
                    p.y = coords[1];
                    transformation.transform(p);
                    x1 = p.x;
                    y1 = p.y;
                    p.x = coords[2];
                    p.y = coords[3];
                    transformation.transform(p);
                    double x2 = p.x;
                    double y2 = p.y;
                    p.x = coords[4];
                    p.y = coords[5];
                    transformation.transform(p);
                    gShape.curveTo(x1, y1, x2, y2, p.x, p.y);
                    break;
                case PathIterator.SEG_CLOSE:
                    gShape.closePath();
                    break;
            }
            pathIter.next();
        }
        // The fill flag is ignored; only the rebuilt shape in pick coordinates decides the hit.
        if (gShape.intersects(pickArea))
            picked = true;
    }

    public void beginHighQualityRendering() {
    }

    public void endHighQualityRendering() {
    }


    /**
     * True means the transformed bounds miss the pick rectangle, so nothing inside them could set
     * picked.
     */
    public boolean isClipped(Transformation2D transformation, Bounds bounds) {
        return !GeometryTool.intersects(pickArea, transformation, bounds);
    }
}
