package de.torrino.dxf.fonts;

import java.util.HashSet;
import java.util.Set;

import unnamed.Areas;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.CodePointIterator;
import unnamed.ConcreteVector2;
import unnamed.Point3;
import unnamed.Vector2;
import unnamed.Vector22;

/**
 * Combines a base font with a big font. The big font wins for shape lookup, name and all metrics.
 * The base font supplies the fallback shape.
 */
public class BigFontWrapper
        implements DxfFont {
    private final DxfFont baseFont;
    private final DxfFont bigFont;

    public BigFontWrapper(final DxfFont baseFont, final DxfFont bigFont) {
        this.baseFont = baseFont;
        this.bigFont = bigFont;
    }

    @Override
    public final String getName() {
        return bigFont.getName();
    }

    @Override
    public final String getDescription() {
        String desc1 = baseFont.getDescription();
        String desc2 = bigFont.getDescription();
        // A missing description shows as "?", for example "Base|?".
        if (desc1 == null) desc1 = "?";
        if (desc2 == null) desc2 = "?";

        return String.format("%s|%s", desc1, desc2);
    }

    @Override
    public final CharShape getFallbackShape(final double baseHeight) {
        return baseFont.getFallbackShape(baseHeight);
    }


    @Override
    public final CharShape getCharShape(final int code, final double baseHeight) {
        // Order: the font that claims the code, big font first. Then each font is asked anyway in
        // the same order. Returns null only if both give null.
        if(bigFont.containsChar(code)) return bigFont.getCharShape(code, baseHeight);
        if(baseFont.containsChar(code)) return baseFont.getCharShape(code, baseHeight);
        CharShape shape = bigFont.getCharShape(code, baseHeight);
        if(shape == null) {
            shape = baseFont.getCharShape(code, baseHeight);
        }
        return shape;
    }

    @Override
    public final CharShape getCharShapeOrDefault(final int code, final double baseHeight, final CharShape defaultChar) {
        final CharShape shape = getCharShape(code, baseHeight);
        if(shape != null) return shape;
        return defaultChar;
    }

    @Override
    public final double getAscent2(final double baseHeight) {
        return bigFont.getAscent2(baseHeight);
    }

    @Override
    public final double getBaseOffset(final double baseHeight) {
        return bigFont.getBaseOffset(baseHeight);
    }

    /**
     * Returns the gap between two lines scaled by a base height factor.
     *
     * @param baseHeight the line height factor
     *
     * @return the actual gap between two lines of the text for the current font, assuming
     *         the given base height.
     */
    @Override
    public final double getLineSpacing(final double baseHeight) {
        return bigFont.getLineSpacing(baseHeight);
    }

    @Override
    public final double scaleWidth(final double x) {
        return bigFont.scaleWidth(x);
    }

    /**
     * Returns the maximum descent of any character in the font, scaled
     * by a given base height.
     *
     * @param baseHeight the base height factor
     *
     * @return The maximum descent of any character in the font, scaled
     *         by a given base, height.
     *
     */
    @Override
    public final double getScaledDescent(final double baseHeight) {
        return bigFont.getScaledDescent(baseHeight);
    }

    @Override
    public final BoundingBox createTextOutline(final String txt, final double baseHeight,
                                               final double widthFactor, final double heightFactor,
                                               final double charSpacing, final boolean vertical) {
        final BoundingBox outline = new BoundingBox();
        final Vector22 offset = new Vector22();
        final CodePointIterator it = new CodePointIterator(txt);
        // The loop reads code points until the iterator reports -1.
        while (it.current() != -1) {
            CharShape chShape = getCharShape(it.current(), baseHeight);
            if(chShape == null) {
                chShape = getFallbackShape(baseHeight);
            }

            final Bounds bnds = Areas.boundingBox(chShape.getOutline(vertical));
            if (bnds.isValid()) {
                // Add two points. This makes this loop work for negative width & height as well
                Point3 min = bnds.getMin();
                Point3 max = bnds.getMax();

                // TODO take character slant into account
                outline.addPoint(offset.getX() + widthFactor * min.getX(), offset.y + min.getY(), 0);
                outline.addPoint(offset.getX() + widthFactor * max.getX(), offset.y + max.getY(), 0);
            }
            // Change offset for next char
            final Vector2 adv = chShape.getAdvance(vertical);
            // Same advance rule as the single-font outline: x scaled by both factors plus spacing,
            // y unscaled.
            offset.translate(widthFactor * heightFactor * adv.getX() + charSpacing, adv.getY());
            it.next();
        }
        return outline;
    }

    @Override
    public final Vector2 measureText(final String txt, final double baseHeight,
                                     final double widthFactor, final double heightFactor, final double charSpacing, final boolean vertical) {
        Vector2 textSize = Vector2.ZERO;

        final CodePointIterator it = new CodePointIterator(txt);
        while (it.current() != -1) {
            CharShape chShape = getCharShape(it.current(), baseHeight);
            if(chShape == null) {
                chShape = getFallbackShape(baseHeight);
            }
            textSize = textSize.add(chShape.getAdvance(vertical));
            it.next();
        }

        if (widthFactor != 1.0 || heightFactor != 1.0 || charSpacing != 0.0) {
            // Apply factors and character spacing
            textSize = new ConcreteVector2(
                    textSize.getX() * heightFactor * widthFactor + txt.codePointCount(0, txt.length()) * charSpacing,
                    textSize.getY() * heightFactor);
        }
        return textSize;
    }

    @Override
    public final Set getDefinedCodes() {
        // The result is the union of both fonts' codes, so a code defined in both appears once.
        final Set result = new HashSet(bigFont.getDefinedCodes());
        result.addAll(baseFont.getDefinedCodes());
        return result;
    }


    /**
     * Returns true if the font contains a shape for the given character.
     * Returns false if not.
     *
     * @param code the character code
     *
     * @return true if a character shape definition is present for this code.
     *         False if not.
     */
    @Override
    public final boolean containsChar(final int code) {
        // True if either font defines the code, matching the lookup order in getCharShape.
        return bigFont.containsChar(code) || baseFont.containsChar(code);
    }

    /**
     * Returns the number of bytes used by each character in the font.
     *
     * @return Returns the bytes used by each character in the font.
     */
    @Override
    public final int getBytesPerChar() {
        return bigFont.getBytesPerChar();
    }

    @Override
    public String toString() {
        return String.format("Bigfont Combi {%s|%s}", baseFont, bigFont);
    }
}
