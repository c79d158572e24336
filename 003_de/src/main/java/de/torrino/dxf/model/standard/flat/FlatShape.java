package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import unnamed.CurveSink;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.LayerStyle;
import unnamed.LinePath;
import unnamed.StyleContext2;
import unnamed.Transform;
import unnamed.Point22;

/**
 * Fully flat shape entities.
 * This entity does not implement {@link ShapeClipper}.
 *
 */
public final class FlatShape extends FlatEntity {

    /** The stored vector data. */
    private final LinePath path;
    
    /** Flag to say if this shape should be filled. */
    private final boolean filled;

    /** Constructor.
     * @param shape the shape to draw.
     * @param filled <code>true</code> if the shape should be filled.
     */
    public FlatShape(final Shape shape, final boolean filled) {
        // The path is stored already transformed by applyTransform. Draw and emitPoints apply only
        // the caller's transform.
        this.path = Areas.newPath(0);
        this.path.append(shape, false);
        this.filled = filled;
    }

    @Override
    public final void applyTransform(final Transform transform) {
        // This node stores its data transformed
        final AffineTransform t = new AffineTransform(
                transform.getM00(),
                transform.getM10(),
                transform.getM01(),
                transform.getM11(),
                transform.getM02(),
                transform.getM12());
        // AffineTransform takes its arguments in the order m00, m10, m01, m11, m02, m12, which is
        // why they are passed in this order.
        this.path.transform(t);
    }

    @Override
    public final void draw(final StyleContext2 context, final FlatPainter painter,
                              final Transform transform,
                              final LayerStyle style) {
        // Check live
        if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) return;
        // Resolve layer
        final DxfLAYER layer = style.resolveLayer(this);
        // Check scale
        final double baseLen;
        // Small-shape culling only runs when the skip draw size is positive and the path size is above
        // 4. A box with zero width and zero height is never culled here.
        if ((baseLen = context.getSkipDrawSize()) > 0.0
                && this.path.getPointCount() > 4) {
            final Rectangle2D r = this.path.getBounds2D();
            if (r != null) {
                final double x = r.getX();
                final double y = r.getY();
                final double width = r.getWidth();
                final double height = r.getHeight();
                if (width != 0.0 || height != 0.0) {
                    // Loop through the corners
                    final Point22 p = new Point22();
                    final BoundingBox sq = new BoundingBox();
                    p.setXY(x, y);
                    transform.transformInPlace(p);
                    sq.add(p);
                    // Corners that coincide because of a zero width or height are skipped.
                    if (width != 0.0) {
                        p.setXY(x + width, y);
                        transform.transformInPlace(p);
                        sq.add(p);
                    }
                    if (height != 0.0) {
                        p.setXY(x, y + height);
                        transform.transformInPlace(p);
                        sq.add(p);
                    }
                    if (width != 0.0 && height != 0.0) {
                        p.setXY(x + width, y + height);
                        transform.transformInPlace(p);
                        sq.add(p);
                    }
                    // Check size
                    if (sq.getExtent().length() < baseLen / 2.0) {
                        return;
                    }
                }
            }
        }
        // Get color
        final Color2 c = style.resolveColor(context.getFilter(), this);
        // Draw
        painter.drawShape(this.path, transform, context.getColorFor(c, layer), this.filled);
    }

    @Override
    public final int emitPoints(final StyleContext2 context, final CurveSink accumulator,
                                 final Transform transform, final DxfLAYER layer,
                                 final boolean checkClip) {
        if (!checkClip || resolveVisibility(context.getFilter(), context, layer).isVisible()) {
            // Transforms a copy so the stored path is left as it is.
            final LinePath p = Areas.newPath(this.path);
            final AffineTransform t = new AffineTransform(
                transform.getM00(),
                transform.getM10(),
                transform.getM01(),
                transform.getM11(),
                transform.getM02(),
                transform.getM12());
            p.transform(t);
            final Rectangle2D r = p.getBounds2D();
            // Only a path without points adds nothing and counts 0. A purely horizontal or
            // vertical path still adds its bounds.
            if (p.getPointCount() == 0) return 0;
            accumulator.addCurve(new BoundingBox(r));
            // A shape always counts as one item, however many segments its path has.
            return 1;
        } else {
            return 0;
        }
    }
}
