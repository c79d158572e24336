/*
 * Combines two fonts into one DxfFont. Glyph lookups try the big font first and then the base
 * font, while name, metrics and bytes per char come from the big font and the fallback glyph from
 * the base font. Measurement and bounding boxes walk the text with this combined lookup and
 * substitute the base font's fallback for characters neither font can draw. The code set and
 * hasChar report the union of both fonts.
 */
package de.torrino.dxf.fonts;

import java.text.StringCharacterIterator;
import java.util.HashSet;
import java.util.Set;

import unnamed.BoundingBox;
import unnamed.ClipState;
import unnamed.Complex;
import unnamed.Bounds;
import unnamed.Point2D2;
import unnamed.Point33;
import unnamed.Vector2;

public class BigFontWrapper implements DxfFont {
    private final DxfFont baseFont;
    private final DxfFont bigFont;

    public BigFontWrapper(final DxfFont baseFont, final DxfFont bigFont) {
        this.baseFont = baseFont;
        this.bigFont = bigFont;
    }

    @Override
    public final String getName() {
        return this.bigFont.getName();
    }

    @Override
    public final CharShape getFallbackShape(final double scale) {
        return this.baseFont.getFallbackShape(scale);
    }

    @Override
    public final CharShape getCharShape(final int code, final double scale) {
        // Fonts that claim the code through hasChar win first, big before base. Only when neither
        // claims it are both asked anyway, again big first, so an unlisted code can still get a
        // glyph, and the result may be null.
        if (this.bigFont.hasChar(code)) {
            return this.bigFont.getCharShape(code, scale);
        }
        if (this.baseFont.hasChar(code)) {
            return this.baseFont.getCharShape(code, scale);
        }
        CharShape charShape;
        if ((charShape = this.bigFont.getCharShape(code, scale)) != null) {
            return charShape;
        }
        return this.baseFont.getCharShape(code, scale);
    }

    @Override
    public final CharShape getCharShape(final int code, final double scale, final CharShape charShape) {
        CharShape charShape2;
        // The supplied default is returned only when both fonts yield null.
        if ((charShape2 = this.getCharShape(code, scale)) != null) {
            return charShape2;
        }
        return charShape;
    }

    @Override
    public final double getCapHeight(final double height) {
        return this.bigFont.getCapHeight(height);
    }

    @Override
    public final double getAscent(final double height) {
        return this.bigFont.getAscent(height);
    }

    @Override
    public final double getLineGap(final double height) {
        return this.bigFont.getLineGap(height);
    }

    @Override
    public final double scaleWidth(final double width) {
        return this.bigFont.scaleWidth(width);
    }

    @Override
    public final double getMaxDescent(final double height) {
        return this.bigFont.getMaxDescent(height);
    }

    @Override
    public final BoundingBox getBoundingBox(final String text, final double height, final double widthFactor, final double scale, final double spacing, final boolean aligned) {
        final BoundingBox box = new BoundingBox();
        final Vector2 position = new Vector2();
        final StringCharacterIterator iterator = new StringCharacterIterator(text);
        while (iterator.current() != '\uffff') {
            CharShape charShape;
            // The two-argument lookup may return null, so the fallback glyph is chosen here.
            if ((charShape = this.getCharShape(iterator.current(), height)) == null) {
                charShape = this.getFallbackShape(height);
            }
            final Bounds extents;
            if ((extents = ClipState.getExtents(charShape.getAwtShape(aligned))).isDefined()) {
                final Point33 min = extents.getMinimum();
                final Point33 max = extents.getMaximum();
                // Unlike AbstractBasicDxfFont, widthFactor scales only the glyph extents here and
                // is folded into the advance instead; e.g. widthFactor 2, scale 1, advance 5 and
                // spacing 1 move the pen by 11.
                box.add(position.x + widthFactor * min.getX(), position.y + min.getY(), 0.0);
                box.add(position.x + widthFactor * max.getX(), position.y + max.getY(), 0.0);
            }
            final Complex advance = charShape.getAdvance(aligned);
            position.add(widthFactor * scale * advance.getX() + spacing, advance.getY());
            iterator.next();
        }
        return box;
    }

    @Override
    public final Complex measure(final String s, final double height, final double widthFactor, final double scale, final double x, final boolean aligned) {
        Complex size = Complex.ZERO;
        final StringCharacterIterator iterator = new StringCharacterIterator(s);
        while (iterator.current() != '\uffff') {
            CharShape charShape;
            if ((charShape = this.getCharShape(iterator.current(), height)) == null) {
                charShape = this.getFallbackShape(height);
            }
            final Complex advance = charShape.getAdvance(aligned);
            size = new Point2D2(size.getX() + advance.getX(), size.getY() + advance.getY());
            iterator.next();
        }
        // The size is adjusted only when a factor differs from its neutral value. For example, raw
        // width 10, scale 1, widthFactor 2 and x 0.5 over 4 characters give 20+2 = 22.
        if (widthFactor != 1.0 || scale != 1.0 || x != 0.0) {
            size = new Point2D2(size.getX() * scale * widthFactor + s.length() * x, size.getY() * scale);
        }
        return size;
    }

    @Override
    public final Set getCharCodes() {
        // The union goes into a new HashSet, so neither font's own set is modified.
        final HashSet set = new HashSet(this.bigFont.getCharCodes());
        set.addAll(this.baseFont.getCharCodes());
        return set;
    }

    @Override
    public final boolean hasChar(final int code) {
        return this.bigFont.hasChar(code) || this.baseFont.hasChar(code);
    }

    @Override
    public final int getBytesPerChar() {
        return this.bigFont.getBytesPerChar();
    }
}
