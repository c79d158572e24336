package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import unnamed.BoundingBox;
import unnamed.ColorStyleBase;
import unnamed.EntityAttributes;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.ClipState;
import unnamed.Point22;
import unnamed.Transform;
import unnamed.PointChain;

/**
 * A shape to draw as direct child of a flat model.
 * <p/>
 * The FlatShape internally uses a {@link LinePath} to
 * hold the shape's path.
 */
public final class FlatShape extends Element {
    /**
     * Das Shape als {@link LinePath}
     */
    private final LinePath builder = ClipState.newBuilder(0);
    private final boolean filled;

    /**
     * Erzeugt ein Umriß-Shape auf Basis eines beliebigen Standard-Shapes
     *
     * @param s das Standard-Shape
     * @param filled Flag, ob Fläche oder Umriß gezeichnet werden soll
     */
    public FlatShape(Shape s, boolean filled) {
        // The shape is added to this element's own builder, which owns its path from here on.
        this.builder.addShape(s, false);
        this.filled = filled;
    }

    /**
     * Führt die {@link Transform} direkt im Objekt durch
     *
     * @param t die anzuwendende Transformation
     */
    @Override
    public final void updateView(Transform t) {
        // java.awt.geom.AffineTransform expects the order m00, m10, m01, m11, m02, m12. The
        // builder's transform is replaced, not combined.
        AffineTransform at = new AffineTransform(t.getM00(), t.getM10(), t.getM01(), t.getM11(), t.getM02(), t.getM12());
        this.builder.setTransform(at);
    }

    @Override
    public final void draw(ColorStyleBase res, Painter target, Transform outer, EntityAttributes atts) {
        if (!this.isVisibleIn(res.getVisibilityMode(), res, atts.getLayer())) {
            return;
        }

        DxfLAYER layer = atts.resolveLayer(this);

        double zero;
        // Small-shape culling applies only with a positive zero value and more than 4 points. The
        // bounds are mapped through the outer transform, and the shape is skipped when the chain's
        // length is below zero / 2. For example, with zero 2.0 the threshold is 1.0.
        if ((zero = res.getSkipDrawSize()) > 0.0 && this.builder.getPointCount() > 4) {
            Rectangle2D myRect = this.builder.getBounds2D();
            if (myRect != null) {
                double x = myRect.getX();
                double y = myRect.getY();
                double w = myRect.getWidth();
                double h = myRect.getHeight();
                // A bounds box without width and height is never culled and is drawn.
                if ((w != 0.0) || (h != 0.0)) {
                    PointChain c = new PointChain();
                    Point22 p = new Point22();
                    p.set(x, y);
                    outer.transformInPlace(p);
                    c.addPoint(p);
                    // Corners on a degenerate side are left out, so a line-like box adds two
                    // points instead of four.
                    if (w != 0.0) {
                        p.set(x + w, y);
                        outer.transformInPlace(p);
                        c.addPoint(p);
                    }
                    if (h != 0.0) {
                        p.set(x, y + h);
                        outer.transformInPlace(p);
                        c.addPoint(p);
                    }
                    if ((w != 0.0) && (h != 0.0)) {
                        p.set(x + w, y + h);
                        outer.transformInPlace(p);
                        c.addPoint(p);
                    }
                    if (c.getLength() < zero / 2.0) {
                        return;
                    }
                }
            }
        }
        Color2 attribCol = atts.resolveColor(res.getVisibilityMode(), this);
        target.drawShape(this.builder, outer, res.resolveColor(attribCol, layer), this.filled);
    }

    @Override
    public final int hitTest(ColorStyleBase res, CurveSink target, Transform outer, DxfLAYER inherit, boolean clipTest) {
        if (clipTest && !this.isVisibleIn(res.getVisibilityMode(), res, inherit)) {
            return 0;
        }
        // A copy, so setting the outer transform does not touch the transform used for drawing.
        LinePath clip = ClipState.copyBuilder(this.builder);
        clip.setTransform(
                new AffineTransform(
                        outer.getM00(),
                        outer.getM10(),
                        outer.getM01(),
                        outer.getM11(),
                        outer.getM02(),
                        outer.getM12()));
        Rectangle2D myRect = clip.getBounds2D();
        // Only a path without points contributes nothing and counts 0; a purely horizontal or
        // vertical path still adds its bounds. Otherwise the shape counts as one hit.
        if (clip.getPointCount() > 0) {
            target.accept(new BoundingBox(myRect));
            return 1;
        } else {
            return 0;
        }
    }
}
