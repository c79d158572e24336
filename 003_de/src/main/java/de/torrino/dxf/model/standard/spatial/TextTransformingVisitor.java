/*
 * A transforming renderer that maps geometry through the current transform before handing it to
 * its target, and combines the current transform with text offsets. The target wraps the given
 * text renderer in a DelegatingSpatialView with an identity transform, or is Renderer.NO_OP when
 * the renderer is null. The constructor pushes the initial transform, so all drawing happens under
 * it.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

import unnamed.ClipResult;
import unnamed.DrawMode;
import unnamed.Bounds;
import unnamed.Point33;
import unnamed.Shape2;
import unnamed.Transform2;
import unnamed.Visitor;

public class TextTransformingVisitor extends AbstractSpatialRenderer {
    private final Visitor textSink;

    public TextTransformingVisitor(final TextRenderer renderer, final Transform2 transform) {
        this(renderer, transform, (Visitor)null);
    }

    private TextTransformingVisitor(final TextRenderer renderer, final Transform2 transform, final Visitor visitor) {
        super((renderer != null) ? new DelegatingSpatialView(renderer, Transform2.IDENTITY) : Renderer.NO_OP);
        this.pushTransform(transform);
        this.textSink = null;
    }

    @Override
    protected final boolean acceptLine(final Point33 point1, final Point33 point2, final Color color, final double size) {
        final Transform2 transform = this.currentTransform();
        // Both endpoints become new transformed points before the target sees them.
        this.target.drawSegment(transform.transformPoint(point1), transform.transformPoint(point2), color, size);
        return true;
    }

    @Override
    protected final boolean acceptPolyline(final Point33[] points, final int count, final Color color, final double size, final DrawMode drawMode) {
        final Transform2 transform = this.currentTransform();
        // Fresh copies on each call leave the caller's points unchanged and let the target keep
        // them.
        final Point33[] clones = new Point33[count];
        for (int i = 0; i < count; ++i) {
            clones[i] = transform.transformPoint(points[i]);
        }
        this.target.drawVertices(clones, count, color, size, drawMode);
        return true;
    }

    @Override
    protected final boolean acceptShape(final Shape2 shape, final Color color, final double size) {
        this.target.drawShape(shape.transformed(this.currentTransform()), color, size);
        return true;
    }

    @Override
    protected final boolean acceptPoint(final ShapeInstance instance) {
        this.target.drawInstance(instance.transformed(this.currentTransform()));
        return true;
    }

    @Override
    public final boolean hasTextRenderer() {
        // True only when a text sink is set; visit must not be called otherwise.
        return this.textSink != null;
    }

    @Override
    public final void visit(final String text, final Transform2 offset, final Bounds transform) {
        assert this.textSink != null;
        // The offset is combined with the current transform by concatenate, the same way
        // getTextExtent does it, so text and its extent use one mapping.
        this.textSink.visit(text, this.currentTransform().concatenate(offset), transform);
    }

    @Override
    public final ClipResult getTextExtent(final Bounds transform, final Transform2 offset) {
        return this.target.getTextExtent(transform, this.currentTransform().concatenate(offset));
    }

    @Override
    public final Rectangle2D getClipBounds() {
        return null;
    }

    @Override
    public final void beginDrawing() {
        this.target.beginDrawing();
    }

    @Override
    public final void endDrawing() {
        this.target.endDrawing();
    }

    @Override
    public final Transform2 getTransform() {
        return this.currentTransform();
    }

    @Override
    public Object clone() {
        return super.clone();
    }
}
