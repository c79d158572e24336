package de.torrino.dxf.fonts;

import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Set;

import unnamed.Pair;
import unnamed.Bounds3D;
import unnamed.Drawing;
import unnamed.ClipMath;
import unnamed.SimpleVector2D;
import unnamed.Interval;
import unnamed.Vector2D;
import unnamed.Point22;
import unnamed.CodePointIterator;

/**
 * Font abstract base clas.
 *
 */
public abstract class AbstractBasicDxfFont implements DxfFont
{

    /**
     * Code points to be tried to return a fallback shape when char shape is not found.
     */
    private static char[] fallbackChars = new char[]{'?', '_', '$', '\u00b0', '&', '\u0025' };
    /**
     * Cached fallback shape at size 1.
     */
    private CharShape cachedFallbackShape;

    /**
     * Name of the font. The name is derived from the file name.
     */
    private final String name;
    /**
     * Description of the font.
     */
    private final String description;


    /**
     * Constructs a new font instance with some basic settings.
     *
     * @param fileName            the file name that the font is loaded from. It should be something like
     *                            <code>/fonts/roman1.shx</code>. The extension and path will be cut and the rest is used as the font name.
     * @param fontDescription     the font description
     */
    protected AbstractBasicDxfFont( final String fileName, final String fontDescription )
    {
        // Get the part of the file name after the last separator...
        String localName = fileName.substring( Math.max( fileName.lastIndexOf( '/' ), fileName.lastIndexOf( File.separatorChar ) ) + 1 );
        // ...without the extension.
        int dot;
        // The test is > 0, so a name that starts with its only dot keeps it instead of becoming
        // empty; "/fonts/roman1.shx" gives "roman1".
        if( ( dot = localName.lastIndexOf( '.' ) ) > 0 )
        {
            localName = localName.substring( 0, dot );
        }

        // Upper-casing makes "roman1" and "ROMAN1" give the same font name.
        this.name = localName.toUpperCase();
        this.description = fontDescription;
    }

    @Override
    public final String getName()
    {
        return name;
    }

    @Override
    public final String getDescription()
    {
        return description;
    }

    @Override
    public final CharShape getFallbackShape( double height )
    {
        // The fallback is built once at height 1 and cached; later calls only scale it.
        if( cachedFallbackShape == null )
        {
            // basic fallback character defaults to a question mark, then an underscore, then a dollar sign.
            for( char fallbackChar : fallbackChars )
            {
                // Each miss stores null in the cache, so the check below still sees null when none
                // of the listed chars exists.
                cachedFallbackShape = getCharShape( fallbackChar, 1.0d );
                if( cachedFallbackShape != null )
                {
                    break;
                }
            }
            // If all else fails, create a rectangle and some crossing lines.
            if( cachedFallbackShape == null )
            {
                // The box is 80% of the text height wide and 80% of the ascent tall; text height 1
                // with ascent -1.5 gives 0.8 by 1.2.
                double textHeight = getTextHeight( 1.0d );
                double availableWidth = textHeight * 0.8d;
                // Ascent is usually negative, so its magnitude is used for the box height.
                double ascent = Math.abs( getAscent( 1.0d ) );
                double availableHeight = ascent * 0.8d;

                GeneralPath path = new GeneralPath();
                path.append( new Rectangle2D.Double( 0, 0, availableWidth, availableHeight ), false );
                path.append( new Line2D.Double( 0, 0, availableWidth, availableHeight ), false );
                path.append( new Line2D.Double( availableWidth, 0, 0, availableHeight ), false );

                cachedFallbackShape = new DxfCharShape( '?', textHeight, ascent,
                                                        path, null,
                                                        Pair.of(
                                                                new SimpleVector2D( -availableWidth / 2, -availableHeight ),
                                                                new SimpleVector2D( -textHeight + availableWidth / 2, -ascent + availableHeight )
                                                        )
                );
            }
        }

        // Height 1 returns the cached instance itself; any other height wraps it in a
        // ScaledCharShape.
        return height == 1.0d ? cachedFallbackShape : new ScaledCharShape( cachedFallbackShape, height );
    }

    @Override
    public final Bounds3D getOutline( String text, double widthScale, double obliqueAngle, double trackingPercent, double aspectRatio, boolean checkVertical )
    {
        Bounds3D result = new Bounds3D();
        // Empty text gives an empty bounds object.
        if( !text.isEmpty() )
        {
            CodePointIterator cus = new CodePointIterator( text );
            Point22 charOrigin = new Point22();
            int charCode = cus.first();
            while( charCode != -1 )
            {
                // widthScale is passed here as the shape height, both for the lookup and for the
                // fallback.
                CharShape charShape = getCharShapeOrDefault( charCode, widthScale, getFallbackShape( widthScale ) );
                Drawing charBounds = ClipMath.getBounds( charShape.getShape( checkVertical ) );
                if( charBounds.isValid() )
                {
                    // xRange holds the minimum corner and yRange the maximum corner; each corner's
                    // x is multiplied by obliqueAngle.
                    Interval xRange = charBounds.getMin();
                    Interval yRange = charBounds.getMax();
                    result.add( charOrigin.x + obliqueAngle * xRange.getX(), charOrigin.y + xRange.getY(), 0.0d );
                    result.add( charOrigin.x + obliqueAngle * yRange.getX(), charOrigin.y + yRange.getY(), 0.0d );
                }

                Vector2D charWidth = charShape.getAdvance( checkVertical );
                // The x step is obliqueAngle * trackingPercent * advance x + aspectRatio, e.g. 1 *
                // 1 * 0.8 + 0.1 = 0.9; y adds the advance y unscaled.
                charOrigin.add( obliqueAngle * trackingPercent * charWidth.getX() + aspectRatio, charWidth.getY() );

                charCode = cus.next();
            }
        }

        return result;
    }

    @Override
    public final Vector2D getStringAdvance( String text, double height, double obliqueAngle, double wideningFactor, double trackingPercent, boolean checkVertical )
    {
        CodePointIterator cus = new CodePointIterator( text );

        Vector2D result = Vector2D.ZERO;
        int charCode = cus.first();
        while( charCode != -1 )
        {
            CharShape charShape = getCharShapeOrDefault( charCode, height, getFallbackShape( height ) );
            result = result.add( charShape.getAdvance( checkVertical ) );
            charCode = cus.next();
        }
        // When all factors are neutral (1, 1, 0), the summed advance is returned unchanged.
        if( obliqueAngle != 1.0d || wideningFactor != 1.0d || trackingPercent != 0.0d )
        {
            // Tracking is added per code point, so a surrogate pair counts once;
            // advance x 5, widening 2, oblique 1 and tracking 0.1 over 3 code points give 10.3.
            result = new SimpleVector2D( result.getX() * wideningFactor * obliqueAngle + trackingPercent * text.codePointCount( 0, text.length() ), result.getY() * wideningFactor );
        }
        return result;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation always returns 1.
     */
    @Override
    public final int getCodeUnitSize()
    {
        return 1;
    }

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation returns the passed argument.
     */
    @Override
    public final double getHeightScale( double codeUnitHeight )
    {
        return codeUnitHeight;
    }

    /**
     * Maximum descent at height 1, computed on first use; null until then.
     */
    private Double maxDescent;

    /**
     * {@inheritDoc}
     * <p/>
     * This implementation iterates through the defined glyphs and uses the maximum descent of all shapes multiplied
     * with the code unit height.
     */
    @Override
    public final double getDescent( double codeUnitHeight )
    {
        if( maxDescent == null )
        {
            // Starting at 0 keeps the descent from going negative, even if every glyph lies above
            // the baseline.
            double maxDescent = 0.0d;
            for( Integer charCode : (Set<Integer>)getCharCodes() )
            {
                CharShape charShape = getCharShape( charCode, 1.0d );
                if( charShape != null )
                {
                    Rectangle2D bounds = charShape.getShape( false ).getBounds2D();
                    // Descent is the distance below y = 0, so a glyph with minY -0.3 gives 0.3.
                    if( -bounds.getMinY() > maxDescent )
                    {
                        maxDescent = -bounds.getMinY();
                    }
                }
            }

            this.maxDescent = new Double( maxDescent );
        }

        // A maximum descent of 0.3 at height 2.5 gives 0.75.
        return codeUnitHeight * maxDescent;
    }

    @Override
    public final double getLineSpacing( double codeUnitHeight )
    {
        // With ascent usually negative, -ascent adds its size; height 1, ascent -1.6667 and
        // descent 0.3 give 1.6667 - 1 - 0.3 = 0.3667.
        return -getAscent( codeUnitHeight ) - codeUnitHeight - getDescent( codeUnitHeight );
    }
}
