/*
 * A text renderer that draws geometry through a painter after mapping each point with a given
 * transform, dropping geometry whose mapped z is negative. Points go through one scratch point,
 * and paths through one contour buffer and one path builder, so the painter receives shared
 * objects it must not keep. A line vanishes if either end maps to negative z. Outline polylines
 * split into open pieces around such points, while filled ones are dropped. A shape is abandoned
 * entirely at its first such point. Begin and end calls pass straight to the painter.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.ClosableShape;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.LinePath;
import unnamed.Painter;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;

public final class TransformedShapeRenderer implements TextRenderer {
    private final Painter sink;

    /**
     * Reused for every line, so the painter must use it before the next call.
     */
    private final Line2D.Double segment = new Line2D.Double();
    private final ClosableShape pathBuffer = Areas.newContourBuilder(1024);
    /**
     * Shared scratch point: each input point is copied in and transformed in place, avoiding
     * allocation.
     */
    private final Point33 scratchPoint = new Point33();
    /**
     * Six slots, enough for the largest segment: a cubic's three points.
     */
    private final double[] coords = new double[6];
    private final LinePath pathBuilder = Areas.newPath(0);

    public TransformedShapeRenderer(final Painter sink) {
        this.sink = sink;
    }


    @Override
    public boolean intersects(Transform2 extent, Bounds transform) {
        // Reports no intersection for any input.
        return false;
    }

    @Override
    public void drawLine(Point33 point1, Point33 point2, Transform2 transform, Color color, double size) {
        // The first point is mapped and its x and y saved, since the scratch point is then
        // overwritten with the second point.
        this.scratchPoint.setFrom(point1);
        transform.transformInPlace(this.scratchPoint);
        // A negative mapped z drops the whole line; nothing is cut at z = 0.
        if (this.scratchPoint.z < 0.) {
            return;
        }
        final double x1 = this.scratchPoint.x;
        final double y1 = this.scratchPoint.y;
        this.scratchPoint.setFrom(point2);
        transform.transformInPlace(this.scratchPoint);
        if (this.scratchPoint.z < 0.) {
            return;
        }
        this.segment.setLine(x1, y1, this.scratchPoint.x, this.scratchPoint.y);
        sink.paintShape(segment, color, false);
    }

    @Override
    public void drawPolyline(Point33[] points, int count, Transform2 transforms, Color color, double size, DrawMode drawMode) {
        // Cleared first because the buffer is shared across calls.
        this.pathBuffer.reset();
        this.pathBuffer.setClosed(drawMode.isClosed());
        for (int i = 0; i < count; ++i) {
            this.scratchPoint.setFrom(points[i]);
            transforms.transformInPlace(this.scratchPoint);
            // A point with negative mapped z ends a filled polyline with nothing drawn, even if
            // earlier points were collected. For outlines it ends the current piece, which is
            // painted open. Example: with points A, B, C and only B negative, pieces [A] and [C]
            // are painted separately, and a single-point piece is still painted.
            if (this.scratchPoint.z < 0.) {
                if (drawMode.isFilled()) {
                    return;
                }
                this.pathBuffer.setClosed(false);
                // A piece is painted only when it holds points, so consecutive negative-z points
                // paint nothing extra.
                if (this.pathBuffer.size() > 0) {
                    sink.paintShape(pathBuffer, color, false);
                    pathBuffer.reset();
                }
            } else {
                pathBuffer.addPoint(new Point2D.Double(this.scratchPoint.x, this.scratchPoint.y));
            }
        }

        if (pathBuffer.size() > 0) {
            // If splitting opened a closed mode's path, the first point is appended again when its
            // z is non-negative, so the last piece runs back to the start.
            if (drawMode.isClosed() && !this.pathBuffer.isClosed()) {
                scratchPoint.setFrom(points[0]);
                transforms.transformInPlace(this.scratchPoint);
                if (this.scratchPoint.z >= 0.) {
                    this.pathBuffer.addPoint(new Point2D.Double(this.scratchPoint.x, this.scratchPoint.y));
                }
            }
            // A filled mode that gets this far had no negative-z points, since any such point
            // returned early.
            sink.paintShape(pathBuffer, color, drawMode.isFilled());
        }
    }

    @Override
    public void drawShape(Shape2 renderable, Color color, double lineWidth) {
        pathBuilder.reset();

        // Points are mapped by the shape's own transform, not a caller's, and each starts at z = 0
        // before mapping.
        final Transform2 transfomation = renderable.getTransform();
        // Unlike polylines, any negative-z point abandons the whole shape, including segments
        // already built, and nothing is painted.
        for (PathIterator iter = renderable.getShape().getPathIterator(null); !iter.isDone(); iter.next()) {
            switch (iter.currentSegment(this.coords)) {
                case PathIterator.SEG_CLOSE:
                    this.pathBuilder.close();
                    break;
                case PathIterator.SEG_MOVETO:
                    this.scratchPoint.x = this.coords[0];
                    this.scratchPoint.y = this.coords[1];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    this.pathBuilder.moveTo(this.scratchPoint);
                    break;
                case PathIterator.SEG_LINETO:
                    this.scratchPoint.x = this.coords[0];
                    this.scratchPoint.y = this.coords[1];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    this.pathBuilder.lineTo(this.scratchPoint);
                    break;
                // The control point's coordinates are saved before the scratch point is reused for
                // the end point.
                case PathIterator.SEG_QUADTO: {
                    this.scratchPoint.x = this.coords[0];
                    this.scratchPoint.y = this.coords[1];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    final double x1 = this.scratchPoint.x;
                    final double y1 = this.scratchPoint.y;
                    this.scratchPoint.x = this.coords[2];
                    this.scratchPoint.y = this.coords[3];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    final double x2 = this.scratchPoint.x;
                    final double y2 = this.scratchPoint.y;
                    this.pathBuilder.quadTo(x1, y1, x2, y2);
                    break;
                }
                // Same pattern with three points: each is mapped and saved in turn, and any
                // negative-z one abandons the shape.
                case PathIterator.SEG_CUBICTO: {
                    this.scratchPoint.x = this.coords[0];
                    this.scratchPoint.y = this.coords[1];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    final double x1 = this.scratchPoint.x;
                    final double y1 = this.scratchPoint.y;
                    this.scratchPoint.x = this.coords[2];
                    this.scratchPoint.y = this.coords[3];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    final double x2 = this.scratchPoint.x;
                    final double y2 = this.scratchPoint.y;
                    this.scratchPoint.x = this.coords[4];
                    this.scratchPoint.y = this.coords[5];
                    this.scratchPoint.z = 0.;
                    transfomation.transformInPlace(this.scratchPoint);
                    if (this.scratchPoint.z < 0.) {
                        return;
                    }
                    final double x3 = this.scratchPoint.x;
                    final double y3 = this.scratchPoint.y;
                    this.pathBuilder.cubicTo(x1, y1, x2, y2, x3, y3);
                    break;
                }
            }
        }

        this.sink.paintShape(this.pathBuilder, color, renderable.isFilled());
    }

    @Override
    public void drawEntity(ShapeInstance entity, Transform2 offset) {
        // Only the offset places the item; the entity's own transform is not applied here.
        sink.paintItem(entity.getContext(), entity.getShape(), new AffineMatrix2D(offset));
    }

    @Override
    public void beginDraw() {
        sink.begin();
    }

    @Override
    public void endDraw() {
        sink.end();
    }
}
