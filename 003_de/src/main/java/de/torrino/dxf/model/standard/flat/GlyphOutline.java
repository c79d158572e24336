package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.fonts.CharShape;

import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import unnamed.DrawMode;
import unnamed.Point22;
import unnamed.Transform;
import unnamed.Vector2;

/**
 * This class wraps the outlines of a single glyph from the
 * character shape file.
 */
public final class GlyphOutline
{
    private final Point22 outlines[][];
    private final CharShape charShape;
    private final boolean vertical;

    public GlyphOutline(CharShape cs, boolean vertical)
    {
        this.charShape = cs;
        float paths[][][];
        // A glyph without polygons keeps outlines null. draw() then paints nothing and
        // getContourCount() returns 0.
        if ((paths = cs.getPolygons(vertical)).length > 0) {
            outlines = new Point22[paths.length][];
            for (int i = 0; i < paths.length; i++) {
                outlines[i] = new Point22[paths[i].length];
                for (int j = 0; j < paths[i].length; j++) {
                    // Each polygon point is a float pair read as x then y. Any further entries are
                    // ignored.
                    outlines[i][j] = new Point22(paths[i][j][0], paths[i][j][1]);
                }
            }
        }
        else {
            outlines = null;
        }
        this.vertical = vertical;
    }

    public final Vector2 getMetrics()
    {
        return charShape.getAdvance(vertical);
    }

    /**
     * Render the glyph to a graphics context.
     * Composite characters are drawn as a shape, others as open polylines.
     *
     * @param renderer the target graphics context
     * @param cb current transformation
     * @param color drawing colour
     */
    public final void draw(FlatPainter renderer, Transform cb,
               Color color)
    {
        if (outlines != null) {
            // Composite characters are drawn from their shape outline, but only if polygons exist,
            // because the null check comes first.
            if (charShape.isComposite()) {
                renderer.drawShape(charShape.getOutline(vertical), cb, color, true);
            }
            else {
                for (Point22[] outline : outlines) {
                    renderer.drawPolyline(outline, outline.length, cb, color, DrawMode.DrawOpen);
                }
            }
        }
    }

    final int getContourCount()
    {
        return outlines != null ? outlines.length : 0;
    }

    /**
     * Returns the path iterator for this instance.
     *
     * @param  x X offset of the target location
     * @param  y Y offset of the target location
     * @return the requested iterator
     */
    public final PathIterator getPathIterator(double x, double y)
    {
        // The outline is moved to the target location. Example: (x, y) = (3, 0) shifts every point
        // three units along x.
        return charShape != null ?
            charShape.getOutline(vertical).getPathIterator(AffineTransform.getTranslateInstance(x, y)) :
            null;
    }

    /**
     * Check whether this character can be drawn via polygon functions,
     * or whether a shape object is necessary.
     * @return <CODE>true</CODE> if a shape object is necessary
     */
    public final boolean isShape()
    {
        return charShape.isComposite();
    }

}
