/*
 * Shared base for single-byte DXF fonts. It derives an upper-case font name from a file path and
 * builds text measurement, bounding boxes, the fallback glyph, descent and line gap on the
 * subclass's getCharShape, getCapHeight, getAscent and getCharCodes. The fallback shape and the
 * unit descent are computed once at scale 1.0, cached in fields, and scaled on each call, so later
 * changes to the subclass's glyphs are not reflected. Characters without a glyph are measured and
 * boxed using the fallback shape.
 */
package de.torrino.dxf.fonts;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.text.StringCharacterIterator;
import java.util.Set;

import unnamed.BoundingBox;
import unnamed.ClipState;
import unnamed.Complex;
import unnamed.Bounds;
import unnamed.Interval;
import unnamed.Point2D2;
import unnamed.Point33;
import unnamed.Vector2;

public abstract class AbstractBasicDxfFont implements DxfFont {
    private final String name;
    private Double cachedDescent;
    private CharShape cachedShape;
    /**
     * Tried in this order when picking the fallback glyph; the first one the font can draw is
     * used.
     */
    private static char[] fallbackChars = new char[]
    {
        '?', '_', '$', '\u00b0', '&', '%'
    };

    protected AbstractBasicDxfFont(final String fileName) {
        String name;
        int pos;
        // Cuts everything up to the last '/' or platform separator, then the extension:
        // "fonts/txt.shx" gives "txt" and finally "TXT". A name like ".shx" keeps its dot, because
        // pos must be greater than 0.
        if ((pos = (name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf(File.separatorChar)) + 1)).lastIndexOf('.')) > 0) {
            name = name.substring(0, pos);
        }
        this.name = name.toUpperCase();
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final CharShape getFallbackShape(final double scale) {
        // Built only on the first call, always at scale 1.0, and reused afterwards.
        if (this.cachedShape == null) {
            final char[] fallbackChars;
            final int length = (fallbackChars = AbstractBasicDxfFont.fallbackChars).length;
            for (int i = 0; i < length; ++i) {
                final char c = fallbackChars[i];
                this.cachedShape = this.getCharShape(c, 1.0);
                if (this.cachedShape != null) {
                    break;
                }
            }
            if (this.cachedShape == null) {
                // no fallback character available: use a crossed box
                final double capHeight;
                // The box uses 80% of the cap height and 80% of the absolute ascent at scale 1.
                // For example, cap height 10 and ascent -12 give an 8 by 9.6 box.
                final double width = (capHeight = this.getCapHeight(1.0)) * 0.8;
                final double ascent;
                final double height = (ascent = Math.abs(this.getAscent(1.0))) * 0.8;
                final GeneralPath path = new GeneralPath();
                path.append(new Rectangle2D.Double(0.0, 0.0, width, height), false);
                path.append(new Line2D.Double(0.0, 0.0, width, height), false);
                path.append(new Line2D.Double(width, 0.0, 0.0, height), false);
                // The bounds run from (-width/2, -height) to (width/2 - capHeight, height -
                // ascent). With the numbers above, that is (-4, -9.6) to (-6, -2.4).
                this.cachedShape = new DxfCharShape(63, capHeight, ascent, path, null, Interval.of(new Point2D2(-width / 2.0, -height), new Point2D2(-capHeight + width / 2.0, -ascent + height)));
            }
        }
        // Other scales wrap the cached unit shape in a ScaledCharShape instead of rebuilding it.
        if (scale != 1.0) {
            return new ScaledCharShape(this.cachedShape, scale);
        }
        return this.cachedShape;
    }

    @Override
    public final BoundingBox getBoundingBox(final String text, final double height, final double widthFactor, final double scale, final double spacing, final boolean aligned) {
        final BoundingBox box = new BoundingBox();
        if (!text.isEmpty()) {
            final StringCharacterIterator iterator = new StringCharacterIterator(text);
            final Vector2 position = new Vector2();
            for (char current = iterator.first(); current != '\uffff'; current = iterator.next()) {
                CharShape shape;
                Bounds extents;
                // Only glyphs with defined extents add points to the box, but every glyph, blank
                // ones included, still advances the pen.
                if ((extents = ClipState.getExtents((shape = this.getCharShape(current, height, this.getFallbackShape(height))).getAwtShape(aligned))).isDefined()) {
                    final Point33 min = extents.getMinimum();
                    final Point33 max = extents.getMaximum();
                    // widthFactor multiplies pen position plus glyph extent, while scale and
                    // spacing act only on the advance added below.
                    box.add(widthFactor * (position.x + min.getX()), position.y + min.getY(), 0.0);
                    box.add(widthFactor * (position.x + max.getX()), position.y + max.getY(), 0.0);
                }
                final Complex advance = shape.getAdvance(aligned);
                position.add(scale * advance.getX() + spacing, advance.getY());
            }
        }
        return box;
    }

    @Override
    public final Complex measure(final String text, final double height, final double widthFactor, final double scale, final double spacing, final boolean aligned) {
        final StringCharacterIterator iterator = new StringCharacterIterator(text);
        Complex size = Complex.ZERO;
        for (char current = iterator.first(); current != '\uffff'; current = iterator.next()) {
            final CharShape charShape = this.getCharShape(current, height, this.getFallbackShape(height));
            final Complex advance = charShape.getAdvance(aligned);
            size = new Point2D2(size.getX() + advance.getX(), size.getY() + advance.getY());
        }
        // Advances are first summed unscaled, and the raw sum is returned when nothing needs
        // adjusting. Otherwise, e.g. x sum 10, scale 2, widthFactor 0.5, spacing 1 over 3
        // characters gives 10*2*0.5+3 = 13, while y is multiplied by scale only.
        if (scale == 1.0 && widthFactor == 1.0 && spacing == 0.0) {
            return size;
        }
        return new Point2D2(size.getX() * scale * widthFactor + spacing * text.length(), size.getY() * scale);
    }

    @Override
    public final int getBytesPerChar() {
        return 1;
    }

    @Override
    public final double scaleWidth(final double width) {
        return width;
    }

    @Override
    public final double getMaxDescent(final double height) {
        // Computed once over every char code at scale 1, as the largest negated minimum Y of any
        // glyph's bounds; 0 if no glyph reaches below zero. It is then multiplied by height.
        if (this.cachedDescent == null) {
            double max = 0.0;
            for (final Integer value : (Set<Integer>) this.getCharCodes()) {
                final CharShape charShape;
                if ((charShape = this.getCharShape(value, 1.0)) != null) {
                    final Rectangle2D bounds2D = charShape.getAwtShape(false).getBounds2D();
                    if (-bounds2D.getMinY() > max) {
                        max = -bounds2D.getMinY();
                    }
                }
            }
            this.cachedDescent = new Double(max);
        }
        return this.cachedDescent * height;
    }

    @Override
    public final double getLineGap(final double height) {
        // Ascent is negated and combined with height and max descent, all at the same height; e.g.
        // ascent -12, height 10, descent 3 give 12-10-3 = -1.
        return -this.getAscent(height) - height - this.getMaxDescent(height);
    }
}
