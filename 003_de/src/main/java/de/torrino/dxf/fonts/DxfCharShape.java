/*
 * One glyph with its code, a fixed horizontal advance (x, 0), a vertical advance (0, y), an
 * outline and an optional pair of slant vectors. It is built either from given geometry, copied
 * through copyPath with an optional transform, or from a binary record. That record holds the
 * code, two advance floats and the slant x. A NaN slant x means no slant; otherwise three more
 * floats follow. Then come the contour count and, for each contour, its point count and x/y
 * floats. writeWithCode writes it out in the old DVFT layout.
 */
package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.Areas;
import unnamed.ConcreteVector2;
import unnamed.GeometryFactory;
import unnamed.IterablePair;
import unnamed.LinePath;
import unnamed.ReadablePoint2D;
import unnamed.Vector2;

/**
 * A character definition in a single font.
 */
public class DxfCharShape extends BasicCharShape {

    private final int code;
    private final Vector2 horizontalAdvance;
    private final Vector2 verticalAdvance;
    private final Shape outline;
    private final IterablePair slant;
	/**
	 * The first constructor counts subpaths of the copied outline; the stream constructor takes
	 * the count from the data.
	 */
	private final int contourCount;

    public DxfCharShape(final int code, final double xAdvance, final double yAdvance, final Shape outline, final AffineTransform tx, final IterablePair slant) {
        this.code = code;
        this.horizontalAdvance = new ConcreteVector2(xAdvance, 0);
        this.verticalAdvance = new ConcreteVector2(0, yAdvance);
        // A null outline becomes an empty path through copyPath.
        this.outline = copyPath(outline, tx);
		this.contourCount = Areas.countSubpaths(this.outline);
        this.slant = slant;
    }



    public DxfCharShape(InputStream data) throws IOException {
        this.code = (char) DvftFontFile.readUnsignedShort(data);
        final float xAdvance = DvftFontFile.readFloat(data);
        final float yAdvance = DvftFontFile.readFloat(data);
        this.horizontalAdvance = new ConcreteVector2(xAdvance, 0);
        this.verticalAdvance = new ConcreteVector2(0, yAdvance);
        float sx = DvftFontFile.readFloat(data);
        // A NaN slant x is the marker for "no slant", and the three remaining slant floats are
        // then not read.
        if (Float.isNaN(sx)) this.slant = null;
        else {
            float sy = DvftFontFile.readFloat(data);
            float tx = DvftFontFile.readFloat(data);
            float ty = DvftFontFile.readFloat(data);
            this.slant = IterablePair.of(new ConcreteVector2(sx, sy), new ConcreteVector2(tx, ty));
        }

        final int contours = DvftFontFile.readUnsignedShort(data);
        final LinePath lp = Areas.newPath();
        for (int c=0; c<contours; c++) {
            final int points = DvftFontFile.readUnsignedShort(data);
            for (int p=0; p<points; p++) {
                final float px = DvftFontFile.readFloat(data);
                final float py = DvftFontFile.readFloat(data);
                // The first point of each contour moves and the rest draw lines; contours are not
                // closed explicitly.
                if (p == 0) {
                    lp.moveTo(px, py);
                }
                else {
                    lp.lineTo(px, py);
                }
            }
        }
        lp.removeTrailingMove();
        this.outline = lp;
        // The stored count is the number read from the stream, so contours with no points are
        // counted too.
        this.contourCount = contours;
    }

    /**
     * Writes this shape as a character record of the old DVFT format under the given code: the
     * code, the number of contours, then per contour its point count and x/y floats.
     */
    final void writeWithCode(int code, OutputStream out) throws IOException {
        // Uses the unmirrored polygons, so the slant is never applied to what is written. Closed
        // contours repeat their start point.
        final float[][][] pts = getPolygons(false);
        // Writes the parameter, not the field, so the same geometry can be stored under a
        // different code.
        OldDvftFontFile.writeUShort(out, code);
        OldDvftFontFile.writeUShort(out, pts.length);
        for (int lnIdx = 0; lnIdx < pts.length; lnIdx++) {
            OldDvftFontFile.writeUShort(out, pts[lnIdx].length);
            for (int pIdx = 0; pIdx < pts[lnIdx].length; pIdx++) {
                OldDvftFontFile.writeFloat(out, pts[lnIdx][pIdx][0]);
                OldDvftFontFile.writeFloat(out, pts[lnIdx][pIdx][1]);
            }
        }
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final boolean isComposite() {
        return false;
    }

    @Override
    public final IterablePair getSlant() {
        if (slant != null) {
            // Returns a new pair that holds the same key and value objects.
            return IterablePair.of(slant.key, slant.value);
        }
        return null;
    }


    @Override
    public Shape getOutline(final boolean mirrored) {
        // The mirrored outline is shifted by the negated slant key. A missing or zero slant
        // returns the stored outline.
        if (mirrored && slant != null && !GeometryFactory.equal2D((ReadablePoint2D) slant.key, Vector2.ZERO)) {
            return Areas.newPath(outline, GeometryFactory.negationOf((ReadablePoint2D) slant.key));
        }
        return outline;
    }

	@Override
	public final int getContourCount(final boolean vert) {
		// The orientation argument is ignored; both orientations share one count.
		return contourCount;
	}

    @Override
    public Vector2 getAdvance(final boolean vert) {
        return (vert? verticalAdvance: horizontalAdvance);
    }
}
