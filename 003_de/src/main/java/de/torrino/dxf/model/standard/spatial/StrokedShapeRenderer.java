/*
 * A renderer that turns lines, polylines and shapes into Java2D shapes and passes them to a
 * painter. When a positive width is given, it widens outlines with a BasicStroke. Text goes to a
 * separate visitor, which exists only if one was supplied. Begin and end calls pass straight to
 * the painter.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Line2D;

import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.ClipResult;
import unnamed.ClosableShape;
import unnamed.CollectionUtils;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Painter;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Visitor;

public class StrokedShapeRenderer implements Renderer {
    private final Painter sink;
    private final Visitor visitor;

    public StrokedShapeRenderer(final Painter painter) {
        // The visitor is CollectionUtils.castOrNull applied to the painter; hasTextRenderer is
        // true only when that result is non-null.
        this(painter, CollectionUtils.castOrNull(Visitor.class, painter));
    }

    public StrokedShapeRenderer(final Painter sink, final Visitor visitor) {
        this.sink = sink;
        this.visitor = visitor;
    }

    @Override
    public final void drawSegment(final Point33 p1, final Point33 p2, final Color color, final double size) {
        final Line2D.Double line = new Line2D.Double(p1.x, p1.y, p2.x, p2.y);
        // Zero, negative and NaN widths fail this test, and the plain line is painted unfilled.
        // Otherwise the line is stroked: size 2.5 makes an outline 2.5 units wide, which is then
        // painted filled.
        if (!(size > 0.)) {
            this.sink.paintShape(line, color, false);
        }
        else {
            final BasicStroke stroke = new BasicStroke((float)size);
            this.sink.paintShape(stroke.createStrokedShape(line), color, true);
        }
    }

    @Override
    public final void drawVertices(final Point33[] points, final int count, final Color color, final double size, final DrawMode drawMode) {
        // Capacity comes from the array length, but only the first count points are added.
        final ClosableShape path = Areas.newContourBuilder(points.length);
        for (int i = 0; i < count; ++i) {
            path.addSegmentWithControl(points[i]);
        }
        // Every mode except DrawOpen closes the path.
        path.setClosed(drawMode != DrawMode.DrawOpen);
        // Filled polylines are painted as an area and never stroked, whatever the width.
        if (drawMode == DrawMode.DrawFilled || !(size > 0.)) {
            this.sink.paintShape(path, color, drawMode == DrawMode.DrawFilled);
        }
        else {
            final BasicStroke stroke = new BasicStroke((float)size);
            this.sink.paintShape(stroke.createStrokedShape(path), color, true);
        }
    }

    @Override
    public final void drawShape(final Shape2 shape, final Color color, final double size) {
        if (shape.isFilled() || !(size > 0.)) {
            this.sink.paintShape(shape.getShape(), color, shape.isFilled());
        }
        else {
            final BasicStroke stroke = new BasicStroke((float)size);
            this.sink.paintShape(stroke.createStrokedShape(shape.getShape()), color, true);
        }
    }

    @Override
    public final void drawInstance(final ShapeInstance instance) {
        final Transform2 transform = instance.getTransform();
        // The instance's own transform places the item; no stroking applies.
        this.sink.paintItem(instance.getContext(), instance.getShape(), new AffineMatrix2D(transform));
    }

    @Override
    public final boolean hasTextRenderer() {
        return this.visitor != null;
    }

    @Override
    public final void visit(final String text, final Transform2 offset, final Bounds transform) {
        // Callers must check hasTextRenderer first; with assertions off, a null visitor throws
        // NullPointerException.
        assert this.visitor != null;
        this.visitor.visit(text, offset, transform);
    }

    @Override
    public final void beginDrawing() {
        this.sink.begin();
    }

    @Override
    public final void endDrawing() {
        this.sink.end();
    }

    @Override
    public final ClipResult getTextExtent(final Bounds transform, final Transform2 offset) {
        // No clipping happens here, so every text extent is reported unclipped.
        return Areas.UNCLIPPED;
    }

    @Override
    public final Transform2 getIdentityTransform() {
        return Transform2.IDENTITY;
    }
}
