/*
 * Implements the font-independent half of a DXF font on top of the per-font lookups that
 * subclasses supply: getCharShape, getCharShapeOrDefault, getAscent2, getBaseOffset and
 * getDefinedCodes. The font name comes from the file path. Text is measured and boxed by walking
 * code points and adding up each character's advance. Characters with no shape use a fallback
 * glyph that is built once. Line spacing uses a maximum descent taken over all defined codes. Both
 * the fallback glyph and the descent are worked out at base height 1.0, cached in fields, and
 * scaled on each call.
 */
package de.torrino.dxf.fonts;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Set;

import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.ConcreteVector2;
import unnamed.CodePointIterator;
import unnamed.IterablePair;
import unnamed.Point3;
import unnamed.Vector2;
import unnamed.Vector22;

public abstract class AbstractBasicDxfFont implements DxfFont {

    // Characters tried in this order when looking for a fallback shape.
    private static char[] fallbackChars = {'?', '_', '$', '\u00B0', '&', '%'};

    /**
     * Unscaled fallback glyph, stored at base height 1.0. It is null until the first
     * getFallbackShape call and is never replaced after that.
     */
    private CharShape cachedFallbackShape;

    private final String name;
    private final String description;
    private final String location;
    /**
     * Boxed so that null can mean "not computed yet". It holds the descent at base height 1.0.
     */
    private Double maxDescent;

    protected AbstractBasicDxfFont(String file, String description) {
        String name = file;
        // Takes whichever separator comes last, '/' or the platform one. For example
        // "fonts/romans.shx" becomes "romans.shx", and then "ROMANS" below; location keeps the
        // full string.
        int slashIdx = Math.max(name.lastIndexOf('/'), name.lastIndexOf(File.separatorChar));
        name = name.substring(slashIdx + 1);
        int dotIdx = name.lastIndexOf('.');
        // The test is dotIdx > 0, not >= 0, so a name that starts with a dot, such as ".shx", is
        // kept whole.
        if (dotIdx > 0) name = name.substring(0, dotIdx);
        this.name = name.toUpperCase();
        this.description = description;
        this.location = file;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getDescription() {
        return description;
    }

    @Override
    public final String getLocation() {
        return location;
    }

    @Override
    public final CharShape getFallbackShape(double baseHeight) {
        if (cachedFallbackShape == null) {

            // Try all available fallback characters and take first non-null
            for (char ch : fallbackChars) {
                // Each attempt writes to the cache. The loop stops at the first non-null shape, so
                // only that shape stays.
                cachedFallbackShape = getCharShape(ch, 1.0);
                if (cachedFallbackShape != null) {
                    break;
                }
            }

            if (cachedFallbackShape == null) {
                // Nothing usable found: draw a crossed box.
                double ascent = getAscent2(1.0);
                double width  = 0.8 * ascent;
                double baseOffset = Math.abs(getBaseOffset(1.0));
                double height = 0.8 * baseOffset;
                GeneralPath path = new GeneralPath();
                path.append(new Rectangle2D.Double(0, 0, width, height), false);
                path.append(new Line2D.Double(0, 0, width, height), false);
                path.append(new Line2D.Double(width, 0, 0, height), false);

                // The horizontal advance is the ascent and the vertical advance is the absolute
                // base offset. The transform is null, so copyPath takes the box without
                // transforming it.
                cachedFallbackShape = new DxfCharShape(
                        63 /* Unicode for '?' */, ascent, baseOffset,
                        path,
                        null,
                        IterablePair.of(
                                new ConcreteVector2(-width / 2, -height),
                                new ConcreteVector2(-ascent + width / 2, -baseOffset + height)
                        )
                );
            }
        }
        // Only a base height of exactly 1 returns the cached instance itself; any other height
        // wraps it in a ScaledCharShape.
        return baseHeight != 1 ? new ScaledCharShape(cachedFallbackShape, baseHeight) : cachedFallbackShape;
    }

    @Override
    public final BoundingBox createTextOutline(String txt, double baseHeight, double widthFactor, double heightFactor,
                                               double charSpacing, boolean vertical) {
        // Empty text skips the loop and returns an empty bounding box.
        BoundingBox outline = new BoundingBox();
        if (!txt.isEmpty()) {
            CodePointIterator it = new CodePointIterator(txt);
            Vector22 offset = new Vector22();
            for(int c = it.first(); c != -1; c = it.next()) {
                CharShape chShape = getCharShapeOrDefault (c, baseHeight, getFallbackShape(baseHeight));
                Bounds bnds = Areas.boundingBox(chShape.getOutline(vertical));
                // A shape whose bounds are not valid adds no points but still moves the offset on.
                if (bnds.isValid()) {
                    // Add two points. This makes this loop work for negative width & height as well
                    Point3 min = bnds.getMin();
                    Point3 max = bnds.getMax();

                    // TODO take character slant into account
                    outline.addPoint(offset.x + widthFactor * min.getX(), offset.y + min.getY(), 0);
                    outline.addPoint(offset.x + widthFactor * max.getX(), offset.y + max.getY(), 0);
                }
                // Change offset for next char
                Vector2 adv = chShape.getAdvance(vertical);

                // The x step is widthFactor*heightFactor*advance plus charSpacing; y uses the raw
                // advance. With advance 0.9, widthFactor 1.2, heightFactor 1 and spacing 0.1, the
                // next character starts 1.18 further along.
                offset.translate(widthFactor * heightFactor * adv.getX() + charSpacing, adv.getY());
            }
        }
        return outline;
    }

    @Override
    public final Vector2 measureText(String txt, double baseHeight,
                                     double widthFactor, double heightFactor, double charSpacing, boolean vertical) {
        CodePointIterator it = new CodePointIterator(txt);

        // Adds up the unscaled advances first and applies the factors once at the end, which gives
        // the same x as createTextOutline's per-character steps.
        Vector2 textSize = Vector2.ZERO;
        for(int c = it.first(); c != -1; c = it.next()) {
            CharShape chShape = getCharShapeOrDefault(c, baseHeight, getFallbackShape(baseHeight));
            textSize = textSize.add(chShape.getAdvance(vertical));
        }

        // Spacing is added once per code point, the last one included. With "AB", advances of 1.0
        // each, widthFactor 0.5, heightFactor 2 and spacing 0.2, x is 2.0*1.0 + 0.4 = 2.4; y is
        // scaled only by heightFactor.
        if (heightFactor != 1.0 || widthFactor != 1.0 || charSpacing != 0.0) {
            // Apply factors and character spacing, once per code point as in createTextOutline
            textSize = new ConcreteVector2(
                    textSize.getX() * heightFactor * widthFactor + charSpacing * txt.codePointCount(0, txt.length()),
                    textSize.getY() * heightFactor);
        }
        return textSize;
    }

    @Override
    public final int getBytesPerChar() {
        return 1;
    }

    @Override
    public final double scaleWidth(double x) { return x; }

    @Override
    public final double getScaledDescent(double baseHeight) {
        // Scans the horizontal outline of every defined code at height 1.0 and keeps the largest
        // distance below y = 0 (the negated minimum y). Because it starts at 0, a font with
        // nothing below the baseline gives 0.
        if (maxDescent == null) {
            double descent = 0;
            Set<Integer> chars = getDefinedCodes();
            for (Integer c : chars) {
                CharShape cs = getCharShape(c, 1.0);
                if (cs != null) {
                    Rectangle2D bnds = cs.getOutline(false).getBounds2D();
                    if (-bnds.getMinY() > descent) descent = -bnds.getMinY();
                }
            }
            maxDescent = new Double(descent);
        }
        // Descent scales linearly with the base height.
        return maxDescent * baseHeight;
    }

    /**
     * Returns the real line gap (gap between two text lines).
     *
     * @param textHeight the text height
     *
     * @return the real line gap (gap between two text lines)
     */
    @Override
    public final double getLineSpacing(double textHeight)
    {
        // Negated base offset minus text height minus descent. With base offset -1.6, height 1 and
        // descent 0.3, the gap is 0.3.
        return (-getBaseOffset(textHeight)) - textHeight - getScaledDescent(textHeight);
    }
}
