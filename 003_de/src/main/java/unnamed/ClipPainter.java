/*
 * Filters drawing calls by a rectangular clip: shapes and image items whose transformed outline
 * misses the rectangle are dropped, and everything else, including begin and end, goes unchanged
 * to the wrapped painter. Text visits reach an optional fallback visitor only when the transformed
 * text box has some extent and meets the rectangle.
 */
package unnamed;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.List;

public final class ClipPainter implements Visitor, Painter {
    public ClipPainter(Painter delegate, Rectangle2D clipBounds) {
        this(delegate, clipBounds, null);
    }

    private ClipPainter(Painter delegate, Rectangle2D clip, Visitor fallback) {
        this(delegate, clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight(), null);
    }

    public ClipPainter(Painter delegate, double x, double y, double width, double height) {
        // the clip area starts at the given position
        this(delegate, x, y, width, height, null);
    }

    public ClipPainter(Painter delegate, double left, double top, double width, double height, Visitor fallback) {
        this.delegate = delegate;
        // A fresh rectangle, so the painter never shares its clip rectangle with callers.
        this.bounds = new Rectangle2D.Double(left, top, width, height);
        this.fallback = fallback;
    }

    @Override
    public final void paintShape(Shape shape, Color pixelColor, boolean pixelAlpha) {
        // Shape.intersects may answer true for shapes that only come near the rectangle, so a few
        // off-clip shapes can still pass.
        if (shape.intersects(this.bounds)) {
            this.delegate.paintShape(shape, pixelColor, pixelAlpha);
        }
    }

    @Override
    public final void paintItem(MipmapImage item, Shape pixelAlpha, Transform symbol) {
        Shape clip;
        // Tests the clip shape, or the item's full bounds when none is given, after the item
        // transform; the delegate still receives the original null and picks its own default.
        if (Areas.newPath((clip = (pixelAlpha != null) ? pixelAlpha : item.getBounds()), symbol).intersects(this.bounds)) {
            this.delegate.paintItem(item, pixelAlpha, symbol);
        }
    }

    @Override
    public final void begin() {
        this.delegate.begin();
    }

    @Override
    public final void end() {
        this.delegate.end();
    }

    @Override
    public final void visit(final String text, final Transform2 textSize, Bounds clip) {
        if (this.fallback != null && !clip.isEmpty()) {
            final BoundingBox boundingBox = new BoundingBox(clip);
            // Grows the box by each corner of the text bounds mapped through the text transform.
            for (Point3 point : (List<Point3>) Areas.boxCorners(clip)) {
                boundingBox.add(textSize.transformMatrix(point));
            }
            Point3 min = boundingBox.getMin();
            Point3 max;
            Vector3 sub;
            Rectangle2D.Double rect;
            // only forward if the transformed area has an extent and is inside the clip bounds
            if (((sub = (max = boundingBox.getMax()).vectorFrom(min)).getX() > 0.0 || sub.getY() > 0.0)
                    && (rect = new Rectangle2D.Double(min.getX(), min.getY(), sub.getX(), sub.getY())).intersects(this.bounds)) {
                this.fallback.visit(text, textSize, clip);
            }
        }
    }

    private final Painter delegate;

    private final Rectangle2D bounds;

    private final Visitor fallback;
}
