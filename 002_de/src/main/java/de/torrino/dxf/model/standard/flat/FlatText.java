/*
 * Renders a DXF text as a row of font glyphs laid out along its own transform. The constructor
 * fetches one glyph per character from a GlyphCache, sums their contour counts plus one per
 * underline into pointCount, sets hasClipping when any glyph reports isRegular, and copies the
 * source bounds. draw uses that count and the bounds to decide between skipping the text, drawing
 * only its bounding rectangle, or drawing the underlines and then each glyph, advancing the
 * transform after each one. outline and drawOutline step through the same per-glyph advances to
 * reach a character range, while hitTest reports the bounds corners.
 */
package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.Color2;
import de.torrino.dxf.file.DxfText;
import de.torrino.dxf.fonts.DxfFontConstants;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import unnamed.OutlineSink;
import unnamed.EntityAttributes;
import unnamed.ColorStyleBase;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CurveSink;
import unnamed.LinePath;
import unnamed.ClipState;
import unnamed.Complex;
import unnamed.Vector2;
import unnamed.Vector32;
import unnamed.AffineTransform2;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Transform;
import unnamed.Config;
import unnamed.CharCursor;

/**
 * A text object suitable to draw directly into a flat model.
 */
public final class FlatText extends Element
        implements DxfFontConstants {
    /**
     * Limit für die Anzahl von Konturen, ab der vor dem Zeichnen auf Clipping geprüft wird
     */
    private static final int clipLimit = Config.getInt("drawtext.clip.limit", 8);

    // Text
    private final String text;
    // Texthöhe
    private final double height;
    // Transformation der Zeichen, bezogen auf die Einfügemarke
    private AffineTransform2 transform;
    // Liste der CharGlyph-Objekte
    private CharGlyph[] glyphs = null;
    // optional die Unterstrichslinie(n)
    private PointPath[] lines = null;
    // Größe
    private BoundingBox bounds;
    /**
     * Sum of glyph contour counts plus one per underline; draw returns at once when it is zero,
     * and it is compared against clipLimit.
     */
    private int pointCount = 0;
    // Skalierung
    private double scale = 1.0;
    // Spaltenabstand in Texthöhen
    private double spacing = 0.0;
    // Zeichenflag
    private final boolean hasClipping;

    @Override
    public final void draw(ColorStyleBase res, Painter target, Transform transform, EntityAttributes atts) {
        if (!this.isVisibleIn(res.getVisibilityMode(), res, atts.getLayer())) {
            return;
        }
        if (!res.getFlag("DRAW_TEXT", true)) {
            return;
        }
        if (this.pointCount <= 0) {
            return;
        }
        DxfLAYER layer = atts.resolveLayer(this);

        Color c = res.resolveColor(atts.resolveColor(res.getVisibilityMode(), this), layer);

        // Only texts with more than clipLimit contours pay for the clip test; with the default
        // limit of 8, a text of nine contours is tested and one of eight is not.
        if ((this.pointCount > clipLimit) && target.clips(transform, this.bounds)) {
            return;
        }
        double zero;
        // Screen height is the transformed vertical extent of the larger of the nominal height and
        // the bounds height. For example, a height of 2.5 under a transform that halves it gives
        // 1.25, so with a skip height of 2 only the outline rectangle of the bounds is drawn.
        if ((zero = res.getSkipTextHeight()) > 0.0 && this.bounds.isValid()) {
            Point3 min = this.bounds.getMin();
            Point3 max = this.bounds.getMax();
            if (transform.transformVector(new Vector2(0, Math.max(this.height, (max.y - min.y)))).getImaginary() < res.getSkipTextHeight()) {
                target.drawShape(new Rectangle2D.Double(min.x, min.y, max.x - min.x, max.y - min.y), transform, c, false);
                return;
            }
        }
        // Underlines are drawn before the glyphs and outside any beginClip/endClip section.
        if (this.lines != null) {
            for (PointPath p : this.lines) {
                p.draw(res, target, transform, atts.resolve(this));
            }
        }
        AffineTransform2 glyphTransform = transform.multiply(this.transform);
        // The finally block guarantees that endClip follows beginClip even if a glyph fails to
        // draw, which the Painter contract requires.
        if (this.hasClipping) {
            try {
                target.beginClip();
                this.drawGlyphs(target, glyphTransform, c);
            } finally {
                target.endClip();
            }
        } else {
            this.drawGlyphs(target, glyphTransform, c);
        }
    }

    /**
     * Each glyph after the first is placed by translating the shared transform in place by the
     * previous glyph's advance: the real part times scale plus spacing, and the imaginary part
     * times scale. With an advance of (0.6, 0), a scale of 1 and a spacing of 0.2, the next glyph
     * starts 0.8 further on. The last glyph has no advance, and an empty array draws nothing.
     */
    private void drawGlyphs(Painter target, AffineTransform2 transform, Color c) {
        if (this.glyphs.length > 0) {
            int last = this.glyphs.length - 1;
            int i;
            for (i = 0; i < last; i++) {
                this.glyphs[i].draw(target, transform, c);
                Complex adv = this.glyphs[i].getBounds();
                transform.translate2(adv.getReal() * this.scale + this.spacing, adv.getImaginary() * this.scale);
            }
            this.glyphs[i].draw(target, transform, c);
        }
    }

    @Override
    public final int hitTest(ColorStyleBase res, CurveSink target, Transform outer, DxfLAYER inherit, boolean clipTest) {
        if (clipTest && !this.isVisibleIn(res.getVisibilityMode(), res, inherit)) {
            return 0;
        }
        return this.collectBounds(target, outer);
    }

    /**
     * Adds the four corners of the stored bounds mapped by outer, using identity for null. The
     * caller thus receives the corners of the transformed box. The contour count is returned even
     * when the bounds are missing or invalid.
     */
    private int collectBounds(CurveSink target, Transform outer) {
        if ((this.bounds != null) && this.bounds.isValid()) {
            outer = outer == null ? Transform.IDENTITY : outer;
            Point22[] c = new Point22[4];

            Point3 min = this.bounds.getMin();
            Point3 max = this.bounds.getMax();
            c[0] = new Point22(min.x, min.y);
            c[1] = new Point22(max.x, min.y);
            c[2] = new Point22(min.x, max.y);
            c[3] = new Point22(max.x, max.y);

            for (int i = 0; i < 4; i++) {
                target.accept(outer.transformPoint(c[i]));
            }
        }
        return this.pointCount;
    }

    /**
     * Modifiziert diesen Text entsprechend dem übergebenen Transformationsobjekt
     *
     * @param t die anzuwendende Transformation
     */
    @Override
    public final void updateView(Transform t) {
        // The bounds are remapped with t before t is concatenated onto the glyph transform; the
        // new box encloses the four transformed corners.
        if (this.transform != null) {
            if ((this.bounds != null) && this.bounds.isValid()) {
                BoundingBox newBounds = new BoundingBox();
                this.collectBounds(newBounds, t);
                this.bounds = newBounds;
            }
            this.transform.concatenateInPlace(t);
        } else {
            this.transform = new AffineTransform2(t);
        }
    }

    /**
     * Setzt die Farbe, auch für die Unterstrichslinien.
     *
     * @param c die Farbe
     */
    @Override
    public final void setColor(Color2 c) {
        // Underlines are separate PointPath objects, so they need the color passed on explicitly.
        super.setColor(c);
        if (this.lines != null) {
            for (int i = this.lines.length - 1; i >= 0; i--) {
                this.lines[i].setColor(c);
            }
        }
    }

    @Override
    public final void setLayer(DxfLAYER l) {
        super.setLayer(l);
        if (this.lines != null) {
            for (int i = this.lines.length - 1; i >= 0; i--) {
                this.lines[i].setLayer(l);
            }
        }
    }

    public final String getText() {
        return this.text;
    }

    /**
     * Builds the outline of glyphs from firstChar to firstChar + count, which must not go past the
     * glyph array. Returns a plain rectangle when there is no non-identity transform, the
     * transformed rectangle as a path otherwise, or null when the box stays invalid.
     */
    public final Shape outline(int firstChar, int count) {
        LinePath ret = ClipState.newBuilder();
        BoundingBox bbox = new BoundingBox();
        int i = 0;
        Point22 tr = new Point22();
        // first, skip to the correct glyph
        for (; i < firstChar; i++) {
            Complex adv = this.glyphs[i].getBounds();
            tr.add(adv.getReal() * this.scale + this.spacing, adv.getImaginary() * this.scale);
        }
        bbox.include(tr); // the bottom left point
        // now collect all bounds
        for (; i < (firstChar + count); i++) {
            PathIterator p = this.glyphs[i].getPathIterator2(tr.x, tr.y);
            if (p != null) {
                ret.addPath(p, false);
            }
            Complex adv = this.glyphs[i].getBounds();
            tr.add(adv.getReal() * this.scale + this.spacing, adv.getImaginary() * this.scale);
        }
        // the spacing after the last character does not count
        tr.x -= this.spacing;
        bbox.include(tr);
        if (!ret.hasContent()) {
            // widen a box without extent to the text height
            Vector32 s = bbox.getSize();
            // A range without any glyph path, such as only spaces, gives a box with no height or
            // width; it is widened by the text height so the result stays usable.
            if (s.y == 0.0) {
                bbox.include(bbox.getMin().offset(new Vector32(0, this.height, 0)));
            }
            if (s.x == 0.0) {
                bbox.include(bbox.getMin().offset(new Vector32(this.height, 0, 0)));
            }
        } else {
            bbox.include(new BoundingBox(ret.getBounds2D()));
        }
        Bounds bb = bbox;
        if (bbox.isValid()) {
            Point3 min = bb.getMin();
            Vector32 size = bb.getMax().subtract(min);
            Rectangle2D r = new Rectangle2D.Double(min.x, min.y, size.x, size.y);
            if ((this.transform != null) && !this.transform.isIdentity()) {
                ret = ClipState.newBuilder();
                ret.addPath(r.getBounds2D().getPathIterator(this.transform.toAwt()), false);
            } else {
                return r;
            }
        } else {
            return null;
        }
        return ret;
    }

    /**
     * Returns the given transformation combined with this text's own transformation.
     *
     * @param xform the current transformation to apply
     * @return the combined transformation
     */
    @Override
    public final Transform applyTransform(Transform xform) {
        // Unlike CompositeGroup, which uses concatenate, this combines the transforms through
        // multiply.
        if (this.transform != null) {
            return xform.multiply(this.transform);
        } else {
            return xform;
        }
    }

    /**
     * Uses the same advance walk as outline but draws the glyph paths themselves, mapped by the
     * combined transform, and passes hasClipping on to the sink.
     */
    public final void drawOutline(OutlineSink target, Transform transform, Color c, int firstChar, int count) {
        LinePath ret = ClipState.newBuilder();
        int i = 0;
        Vector2 tr = new Vector2();
        // first, skip to the correct glyph
        for (; i < firstChar; i++) {
            Complex adv = this.glyphs[i].getBounds();
            tr.add(adv.getReal() * this.scale + this.spacing, adv.getImaginary() * this.scale);
        }
        // now collect all bounds
        for (; i < (firstChar + count); i++) {
            PathIterator p = this.glyphs[i].getPathIterator2(tr.x, tr.y);
            if (p != null) {
                ret.addPath(p, false);
            }
            Complex adv = this.glyphs[i].getBounds();
            tr.add(adv.getReal() * this.scale + this.spacing, adv.getImaginary() * this.scale);
        }
        target.draw(ret.transformedShape(this.applyTransform(transform).toAwt()), c, this.hasClipping);
    }

    /**
     * Glyph shapes come from the cache at unit size; the height, width factor and oblique angle
     * are carried by the transform, which is then offset to the insert position.
     */
    public FlatText(DxfText src) {
        super();
        this.text = src.getText();
        GlyphCache gc = new GlyphCache(src.getFont());
        this.height = src.getHeight();
        boolean tmpClip = false;
        double scale = src.getHeight();
        this.transform = new AffineTransform2(
                scale * src.getWidthFactor(),
                scale * src.getObliqueAngle(),
                0, 0, scale, 0);
        Point22 tr = src.getPosition();
        this.transform.offset(tr.x, tr.y);
        // The array is sized by the string's char count and trimmed afterwards if the cursor
        // yields fewer characters.
        this.glyphs = new CharGlyph[src.getText().length()];
        CharCursor cc = new CharCursor(src.getText());
        int i = 0;
        this.scale = src.getScale();
        // Spacing is stored in text heights so that it can be added in unit glyph space. For
        // example, a spacing of 1.0 with a height of 2.5 becomes 0.4.
        this.spacing = src.getSpacing() / this.height;
        for (int ch = cc.first(); ch != -1; ch = cc.next()) {
            this.glyphs[i] = gc.glyph(ch, src.isVertical());
            this.pointCount += this.glyphs[i].getContourCount();
            if (this.glyphs[i].isRegular()) {
                tmpClip = true;
            }
            i++;
        }
        if (i != this.glyphs.length) {
            CharGlyph[] fis = new CharGlyph[i];
            System.arraycopy(this.glyphs, 0, fis, 0, i);
            this.glyphs = fis;
        }
        this.hasClipping = tmpClip;

        Line2D[] lines = src.getUnderlines();
        if (lines.length > 0) {
            this.lines = new PointPath[lines.length];
            for (int j = 0; j < lines.length; j++) {
                PointPath ps = new PointPath();
                ps.addPoint(lines[j].getX1(), lines[j].getY1());
                ps.addPoint(lines[j].getX2(), lines[j].getY2());
                this.lines[j] = ps;
            }
            // Each underline counts once toward pointCount, so a text made only of underlines
            // still draws.
            this.pointCount += lines.length;
        }
        this.bounds = src.getBounds();
    }
}
