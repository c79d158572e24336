/*
 * Merges a big font with a basic font behind one DxfFont. Shape lookups prefer bigFont for each
 * code point it contains and fall back to basicFont. The name and all metrics, including code unit
 * size, come from bigFont, while the fallback shape comes from basicFont. getOutline and
 * getStringAdvance walk the text one code point at a time through this merged lookup, substituting
 * the fallback shape where neither font has a shape.
 */
package de.torrino.dxf.fonts;

import java.util.HashSet;
import java.util.Set;

import unnamed.Bounds3D;
import unnamed.Drawing;
import unnamed.ClipMath;
import unnamed.SimpleVector2D;
import unnamed.Interval;
import unnamed.Vector2D;
import unnamed.Point22;
import unnamed.CodePointIterator;

/**
 * Combines two fonts to a new one. It is intended to be used to combine a big font with a
 * basic fallback font.
 *
 */
public class BigFontWrapper implements DxfFont
{

    /**
     * Big font char fallback.
     */
    private final DxfFont basicFont;
    /**
     * Big font.
     */
    private final DxfFont bigFont;

    /**
     * Both fonts are fixed for the wrapper's lifetime; bigFont takes precedence wherever it
     * defines a code point.
     */
    public BigFontWrapper( DxfFont basicFont, DxfFont bigFont )
    {
        this.basicFont = basicFont;
        this.bigFont = bigFont;
    }

    @Override
    public final String getName()
    {
        return bigFont.getName();
    }

    @Override
    public final String getDescription()
    {
        String basicDescr = basicFont.getDescription();
        String bigDescr = bigFont.getDescription();
        // Missing descriptions print as ?, so a basic description "A" and a null big description
        // give "A|?".
        return String.format( "%s|%s", basicDescr != null ? basicDescr : "?", bigDescr != null ? bigDescr : "?" );
    }

    @Override
    public final CharShape getFallbackShape( double height )
    {
        return basicFont.getFallbackShape( height );
    }

    @Override
    public final CharShape getCharShape( int codePoint, double height )
    {
        // Get shape, taking not defined chars from big font if available
        CharShape result = null;
        // containsChar decides first, so a code point defined by both fonts always comes from
        // bigFont.
        if( bigFont.containsChar( codePoint ) )
        {
            result = bigFont.getCharShape( codePoint, height );
        }
        else if( basicFont.containsChar( codePoint ) )
        {
            result = basicFont.getCharShape( codePoint, height );
        }
        else
        {
            // If neither font lists the code point, each is still asked directly, bigFont first;
            // the result may be null.
            result = bigFont.getCharShape( codePoint, height );
            if( result == null )
            {
                result = basicFont.getCharShape( codePoint, height );
            }
        }

        return result;
    }

    @Override
    public final CharShape getCharShapeOrDefault( int codePoint, double height, CharShape defaultShape )
    {
        CharShape shape = getCharShape( codePoint, height );
        // Only a null lookup falls back to defaultShape.
        return shape == null ? defaultShape : shape;
    }

    @Override
    public final double getTextHeight( double codeUnitHeight )
    {
        // Text height and the other metrics below all follow bigFont and ignore basicFont.
        return bigFont.getTextHeight( codeUnitHeight );
    }

    @Override
    public final double getAscent( double codeUnitHeight )
    {
        return bigFont.getAscent( codeUnitHeight );
    }

    @Override
    public final double getLineSpacing( double codeUnitHeight )
    {
        return bigFont.getLineSpacing( codeUnitHeight );
    }

    @Override
    public final double getHeightScale( double codeUnitHeight )
    {
        return bigFont.getHeightScale( codeUnitHeight );
    }

    @Override
    public final double getDescent( double codeUnitHeight )
    {
        return bigFont.getDescent( codeUnitHeight );
    }

    @Override
    public final Bounds3D getOutline( String text, double widthScale, double obliqueAngle, double trackingPercent, double aspectRatio, boolean checkVertical )
    {
        // Starting at origin (0,0), the getMin and getMax points of each glyph's bounds are added,
        // with x multiplied by obliqueAngle. Glyphs with invalid bounds add nothing but still move
        // the origin.
        Bounds3D result = new Bounds3D();
        Point22 charOrigin = new Point22();
        CodePointIterator cus = new CodePointIterator( text );
        while( cus.current() != -1 )
        {
            // widthScale serves as the shape height here.
            CharShape charShape = getCharShape( cus.current(), widthScale );
            if( charShape == null )
            {
                charShape = getFallbackShape( widthScale );
            }
            Drawing charBounds = ClipMath.getBounds( charShape.getShape( checkVertical ) );
            if( charBounds.isValid() )
            {
                Interval xRange = charBounds.getMin();
                Interval yRange = charBounds.getMax();
                result.add( charOrigin.getX() + obliqueAngle * xRange.getX(), charOrigin.y + xRange.getY(), 0.0d );
                result.add( charOrigin.getX() + obliqueAngle * yRange.getX(), charOrigin.y + yRange.getY(), 0.0d );
            }
            Vector2D charWidth = charShape.getAdvance( checkVertical );
            // The origin's x moves by obliqueAngle times trackingPercent times the advance x, plus
            // aspectRatio. For example, 1, 1.5, a width of 2 and 0.5 give 3.5.
            charOrigin.add( obliqueAngle * trackingPercent * charWidth.getX() + aspectRatio, charWidth.getY() );
            cus.next();
        }

        return result;
    }

    @Override
    public final Vector2D getStringAdvance( String text, double height, double obliqueAngle, double wideningFactor, double trackingPercent, boolean checkVertical )
    {
        // Sums the advance of each code point, using the fallback shape where none is found.
        Vector2D result = Vector2D.ZERO;
        CodePointIterator cus = new CodePointIterator( text );
        while( cus.current() != -1 )
        {
            CharShape charShape = getCharShape( cus.current(), height );
            if( charShape == null )
            {
                charShape = getFallbackShape( height );
            }
            result = result.add( charShape.getAdvance( checkVertical ) );
            cus.next();
        }
        // With oblique 1, widening 1 and tracking 0, the summed advance is returned unchanged.
        if( obliqueAngle != 1.0d || wideningFactor != 1.0d || trackingPercent != 0.0d )
        {
            // Tracking is multiplied by text.length(), which counts UTF-16 units. For example,
            // advance x 4, widening 1.5, oblique 1 and tracking 0.5 over "ab" give 4*1.5+0.5*2 =
            // 7.0.
            result = new SimpleVector2D( result.getX() * wideningFactor * obliqueAngle + trackingPercent * text.length(), result.getY() * wideningFactor );
        }
        return result;
    }

    @Override
    public final Set getCharCodes()
    {
        // Union of the char codes of both fonts
        Set<Integer> charCodes1 = bigFont.getCharCodes();
        // Copying into a new HashSet means neither font's set changes when the union is built or
        // later modified.
        Set<Integer> mutCharCode = new HashSet<Integer>( charCodes1 );
        mutCharCode.addAll( basicFont.getCharCodes() );
        return mutCharCode;
    }

    @Override
    public final boolean containsChar( int codePoint )
    {
        // True when either font lists the code point.
        return bigFont.containsChar( codePoint ) || basicFont.containsChar( codePoint );
    }

    @Override
    public final int getCodeUnitSize()
    {
        // Use big font to determine this
        return bigFont.getCodeUnitSize();
    }

    @Override
    public String toString()
    {
        // Lists the basic font first, then the big font.
        return String.format( "Bigfont Combi {%s|%s}", basicFont, bigFont );
    }
}
