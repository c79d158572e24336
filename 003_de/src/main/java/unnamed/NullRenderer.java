/*
 * Renderer for ModelCanvas.wrap that rejects every line, polyline, shape and point and reports
 * text as clipped away. Its begin and end calls do nothing, and it has no clip bounds.
 */
package unnamed;

import de.torrino.dxf.model.standard.spatial.AbstractSpatialRenderer;
import de.torrino.dxf.model.standard.spatial.ShapeInstance;

import java.awt.Color;
import java.awt.geom.Rectangle2D;

/**
 * A {@link AbstractSpatialRenderer} that accepts nothing and uses the
 * transform of its {@link ModelCanvas}.
 */
final class NullRenderer extends AbstractSpatialRenderer {
    private ModelCanvas canvas;

    NullRenderer(ModelCanvas owner) {
        canvas=owner;
    }

    @Override
    public final Transform2 getTransform() {
        // Reads the canvas field on each call, so assigning a new selection on the canvas changes
        // what later calls return.
        return canvas.selection;
    }

    @Override
    protected final boolean acceptLine(Point33 from, Point33 to,
                                       Color color, double param) {
        return false;
    }

    @Override
    protected final boolean acceptPolyline(Point33[] points,
                                           int count, Color color, double param,
                                           DrawMode mode) {
        return false;
    }

    @Override
    protected final boolean acceptShape(Shape2 shape,
                                        Color color, double param) {
        return false;
    }

    @Override
    protected final boolean acceptPoint(
            ShapeInstance inst) {
        return false;
    }

    @Override
    public final void beginDrawing() {
    }

    @Override
    public final void endDrawing() {
    }

    @Override
    public final ClipResult getTextExtent(Bounds location,
                                             Transform2 adjust) {
        // Any text location is treated as outside the drawing.
        return Areas.CLIPPED_AWAY;
    }

    @Override
    public final Rectangle2D getClipBounds() {
        return null;
    }

    @Override
    public final Object clone() {
        // Delegates to the superclass clone; the copy refers to the same canvas.
        return super.clone();
    }
}
