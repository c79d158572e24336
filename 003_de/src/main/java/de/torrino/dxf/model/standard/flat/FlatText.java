package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.TextLayout;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.CurveSink;
import unnamed.AffineMatrix2D;
import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CodePointIterator;
import unnamed.Config;
import unnamed.LayerStyle;
import unnamed.LinePath;
import unnamed.Painter;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.StyleContext2;
import unnamed.Transform;
import unnamed.Vector22;
import unnamed.Vector2;
import unnamed.Vector3;
import unnamed.Vector32;

/**
 * Semi-flat entity for texts.
 * The result of the text layout is stored in this entity.
 *
 */
public final class FlatText extends FlatEntity implements DxfFontConstants {
    /**
     * Read once when the class loads. Defaults to 8.
     */
    private static final int CLIP_LIMIT = Config.getInt("drawtext.clip.limit", 8);
    /** The transformation applied to this entity. */
    private AffineMatrix2D transform;
    /** The stored glyph shapes. */
    private GlyphOutline[] glyphs = null;

    /** The lines of the text layout. */
    private FlatPolyline[] lines = null;

    /** The original text. */
    private final String text;
    
    /** The text height. */
    private final double height;
    
    /** The text bounds. */
    private BoundingBox bounds;

    /** The number of shapes stored in this text. */
    private int glyphCount = 0;
    
    /** Set if any stored glyph reports {@link GlyphOutline#isShape()}. */
    private final boolean hasStroke;

    /**
     * The stretch factor.
     * This value is multiplied onto the glyph advance.
     */
    private double scale = 1.0;

    /**
     * The tracking factor.
     * Extra horizontal offset added to each glyph.
     */
    private double offsetX = 0.0;

    public FlatText(final TextLayout layout) {
        super();
        this.text = layout.getText();
        final GlyphCache libraryCache = new GlyphCache(layout.getFont());
        this.height = layout.getSize();
        boolean stroked = false;
        final double height = layout.getSize();
        // Glyphs are loaded at size 1.0, so this matrix scales them up to the text height.
        this.transform = new AffineMatrix2D(
                height * layout.getWidthFactor(),
                height * layout.getSlant(),
                0.0,
                0.0,
                height,
                0);
        final Point22 offset = layout.getOffset();
        this.transform.translate(offset.x, offset.y);

        // Collect glyphs
        this.glyphs = new GlyphOutline[layout.getText().length()];
        final CodePointIterator it = new CodePointIterator(layout.getText());
        int idx = 0;
        this.scale = layout.getScaleX();
        // Tracking is divided by the height because it is added in unit glyph space. For example,
        // tracking 0.5 at height 2.5 gives 0.2 per glyph.
        this.offsetX = layout.getTracking() / this.height;
        for (int c = it.first(); c != -1; c = it.next(), ++idx) {
            // Get glyph(s)
            this.glyphs[idx] = libraryCache.getGlyph(c, layout.isVertical());
            // The count covers contours, not characters, and decoration lines are added below. The
            // total is what gets compared with CLIP_LIMIT.
            this.glyphCount += this.glyphs[idx].getContourCount();
            stroked |= this.glyphs[idx].isShape();
        }
        // The array was sized by char count. If the iterator yields fewer items, it is shrunk so
        // no null slots reach drawGlyphs.
        if (idx != this.glyphs.length) {
            final GlyphOutline[] ga = new GlyphOutline[idx];
            System.arraycopy(this.glyphs, 0, ga, 0, idx);
            this.glyphs = ga;
        }
        this.hasStroke = stroked;

        // Add decoration lines
        final Line2D[] lines;
        if ((lines = layout.getDecorationLines()).length > 0) {
            this.lines = new FlatPolyline[lines.length];
            for (int i = 0; i < lines.length; ++i) {
                FlatPolyline fp;
                (fp = new FlatPolyline()).addVertex(lines[i].getX1(), lines[i].getY1());
                fp.addVertex(lines[i].getX2(), lines[i].getY2());
                this.lines[i] = fp;
            }
            this.glyphCount += lines.length;
        }
        
        this.bounds = layout.getLayout();
    }

    // --- Visitors -------------------------------------------------------

    @Override
    public final void draw(final StyleContext2 context, final FlatPainter painter,
                            final Transform transform,
                            final LayerStyle style) {
        // Visible at all?
        if (!resolveVisibility(context.getFilter(), context, style.getLayer()).isVisible()) return;
        // Text is drawn unless the DRAW_TEXT property is set to false.
        if (!context.getBooleanProperty("DRAW_TEXT", true)) return;
        // Anything to draw?
        if (this.glyphCount > 0) {
            // Resolve color
            final DxfLAYER layer = style.resolveLayer(this);
            final Color co = context.getColorFor(style.resolveColor(context.getFilter(), this), layer);
            // Many glyphs: skip if the bounds are clipped
            if (this.glyphCount > CLIP_LIMIT && painter.isClipped(transform, this.bounds)) return;
            // Small text, just draw a box
            final double baseLen;
            // If the text would be shorter on screen than the skip text height, only its bounding box
            // is drawn. The height used is the larger of the text height and the bounds height.
            if ((baseLen = context.getSkipTextHeight()) > 0.0 && this.bounds.isValid()) {
                final Point3 min = this.bounds.getMin();
                final Point3 max = this.bounds.getMax();
                final Vector22 v = new Vector22(0.0,
                        Math.max(this.height, max.getY() - min.getY()));
                if (transform.transform(v).length() < context.getSkipTextHeight()) {
                    painter.drawShape(new Rectangle2D.Double(
                            min.getX(), min.getY(),
                            max.getX() - min.getX(),
                            max.getY() - min.getY()
                            ), transform, co, false);
                    return;
                }
            }
            // Draw lines
            if (this.lines != null) {
                for (FlatPolyline line : this.lines) {
                    // Decoration lines get the caller's transform only, not this node's matrix.
                    line.draw(context, painter, transform, style.deriveStyle(this));
                }
            }
            // Prepare transform
            AffineMatrix2D t = transform.concatenate(this.transform);
            // Draw
            if (this.hasStroke) {
                // endClip sits in a finally block so the clip is ended even if drawing a glyph
                // throws.
                try {
                    painter.beginClip();
                    drawGlyphs(painter, t, co);
                } finally {
                    painter.endClip();
                }
            } else {
                drawGlyphs(painter, t, co);
            }
        }
    }
    
    /**
     * After each glyph the origin moves by its advance times scale, plus offsetX in x. With
     * advance 0.6, scale 1 and offsetX 0.2, the next glyph starts 0.8 further on.
     */
    private void drawGlyphs(final FlatPainter painter, final AffineMatrix2D t, final Color co) {
        if (this.glyphs.length > 0) {
            final int last = this.glyphs.length - 1;
            for (int i = 0; i < last; ++i) {
                this.glyphs[i].draw(painter, t, co);
                // Move origin
                final Vector2 v = this.glyphs[i].getMetrics();
                t.preTranslate(
                        v.getX() * this.scale + this.offsetX,
                        v.getY() * this.scale);
            }
            this.glyphs[last].draw(painter, t, co); // Avoid the superfluous advancement
        }
    }

    @Override
    public final int emitPoints(final StyleContext2 context, final CurveSink accumulator,
                                 final Transform transform, final DxfLAYER layer,
                                 final boolean checkClip) {
        if (!checkClip || resolveVisibility(context.getFilter(), context, layer).isVisible()) {
            return emitBounds(accumulator, transform);
        } else {
            return 0;
        }
    }

    /** Transforms the text bounds.
     * @param accumulator the accumulator to create the bounds in.
     * @param transform the transformation to apply.
     * @return the number of glyphs in this text.
     */
    private int emitBounds(final CurveSink accumulator, final Transform transform) {
        if (this.bounds != null && this.bounds.isValid()) {
            // A null transform is treated as the identity.
            final Transform t = transform == null ? Transform.IDENTITY : transform;
            // Transform bounds
            final Point22[] p = new Point22[4];
            final Point3 v3 = this.bounds.getMin();
            final Point3 v4 = this.bounds.getMax();
            p[0] = new Point22(v3.getX(), v3.getY());
            p[1] = new Point22(v4.getX(), v3.getY());
            p[2] = new Point22(v3.getX(), v4.getY());
            p[3] = new Point22(v4.getX(), v4.getY());
            for (int i = 0; i < 4; ++i) {
                accumulator.addShape(t.transformPoint(p[i]));
            }
        }
        // The glyph count is returned even when the bounds are invalid and no points were added.
        return this.glyphCount;
    }

    // --- Administration -------------------------------------------------

    @Override
    public final void applyTransform(final Transform transform) {
        if (this.transform != null) {
            // Transform current bounds
            if (this.bounds != null && this.bounds.isValid()) {
                final BoundingBox b = new BoundingBox();
                emitBounds(b, transform);
                this.bounds = b;
            }
            this.transform.preConcatenate(transform);
        } else {
            this.transform = new AffineMatrix2D(transform);
        }
    }

    @Override
    public final void setColor(final Color2 color) {
        super.setColor(color);
        if (this.lines != null) {
            // Decoration lines hold their own color and layer, so they are kept in step with the
            // text.
            for (int i = this.lines.length - 1; i >= 0; --i) {
                this.lines[i].setColor(color);
            }
        }
    }

    @Override
    public final void setLayer(final DxfLAYER layer) {
        super.setLayer(layer);
        if (this.lines != null) {
            for (int i = this.lines.length - 1; i >= 0; --i) {
                this.lines[i].setLayer(layer);
            }
        }
    }

    // --- Text specific stuff ---

    /** Returns the text.
     * @return the text of the layout this node was created from.
     */
    public final String getText() {
        return this.text;
    }

    /** Returns the bounding outline for a range of glyphs of this node.
     * The bounds are transformed by the transformation of this node.
     * @param from the inclusive start index.
     * @param count the number of glyphs to render
     * @return the outline, or <code>null</code> if there are no valid bounds.
     */
    public final Shape getOutline(final int from, final int count) {
        // See FlatText.drawGlyphs(...)
        final LinePath area = Areas.newPath();
        // Calculate layout, determine bounds
        final BoundingBox layout = new BoundingBox();
        final Point22 o = new Point22();
        int i = 0;
        // Advance to the start glyph
        for (; i < from; ++i) {
            final Vector2 v = this.glyphs[i].getMetrics();
            o.translate(v.getX() * this.scale + this.offsetX, v.getY() * this.scale);
        }
        // Get outline
        layout.addShape(o);
        for (; i < from + count; ++i) {
            final PathIterator pi;
            if ((pi = this.glyphs[i].getPathIterator(o.x, o.y)) != null) {
                area.append(pi, false);
            }
            final Vector2 v = this.glyphs[i].getMetrics();
            o.translate(v.getX() * this.scale + this.offsetX, v.getY() * this.scale);
        }
        // Remove the tracking offset added after the last glyph
        o.x -= this.offsetX;
        layout.addShape(o);
        // Extend layout if really empty (e.g. spaces between parts)
        if (area.isEmpty()) {
            final Vector32 v;
            // v is taken before any point is added, so the width check below still sees the
            // original size. An empty range such as spaces grows to one text height on each zero
            // axis.
            if ((v = layout.getSize()).y == 0.0) {
                layout.addPoint(layout.getMin().copyAdded(new Vector32(0.0, this.height, 0.0)));
            }
            if (v.x == 0.0) {
                layout.addPoint(layout.getMin().copyAdded(new Vector32(this.height, 0.0, 0.0)));
            }
        } else {
            layout.addCurve(new BoundingBox(area.getBounds2D()));
        }
        // Transform the bounds
        final Bounds r = layout;
        if (layout.isValid()) {
            final Point3 p = r.getMin();
            final Vector3 v = r.getMax().vectorFrom(p);
            // Create a rectangle
            final Rectangle2D a2 = new Rectangle2D.Double(p.getX(), p.getY(), v.getX(), v.getY());
            // An identity matrix skips the path and returns the plain rectangle.
            if (this.transform != null && !this.transform.isIdentity()) {
                // Transform the area
                final LinePath path = Areas.newPath();
                // The rectangle is transformed through its path iterator, so the result may be a
                // rotated or sheared quadrilateral.
                path.append(a2.getBounds2D().getPathIterator(this.transform.toAffineTransform()), false);
                return path;
            } else return a2;
        } else return null;
    }

    @Override
    public final Transform composeTransform(final Transform base) {
        if (this.transform != null) {
            return base.concatenate(this.transform);
        } else {
            return base;
        }
    }

    /** Emits the outline to a rendering target.
     * The ctm is the base current transformation matrix.
     * The transform imposed onto this node is applied in this method.
     * @param rs the output sink.
     * @param ctm the base transformation.
     * @param cl the color to use.
     * @param from the inclusive start index.
     * @param length the number of glyphs to render
     */
    public final void drawOutline(final Painter rs, final Transform ctm,
                                    final Color cl, final int from, final int length) {
        // See FlatText.drawGlyphs(...)
        final LinePath area = Areas.newPath();
        // Calculate layout
        final Vector22 o = new Vector22();
        int i = 0;
        // Advance to the start glyph
        for (; i < from; ++i) {
            final Vector2 v = this.glyphs[i].getMetrics();
            o.translate(v.getX() * this.scale + this.offsetX, v.getY() * this.scale);
        }
        // Get outline
        for (; i < from + length; ++i) {
            final PathIterator pi;
            if ((pi = this.glyphs[i].getPathIterator(o.x, o.y)) != null) {
                area.append(pi, false);
            }
            final Vector2 v = this.glyphs[i].getMetrics();
            o.translate(v.getX() * this.scale + this.offsetX, v.getY() * this.scale);
        }

        // Combine layout transform / ctm with node transform
        final Transform t = composeTransform(ctm);

        // Render to target
        rs.paintShape(area.transformed(t.toAffineTransform()), cl, this.hasStroke);
    }

}
