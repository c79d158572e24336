package de.torrino.dxf.fonts;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.io.IOException;
import java.io.InputStream;

import unnamed.Pair;
import unnamed.ShapePath;
import unnamed.ClipMath;
import unnamed.SimpleVector2D;
import unnamed.Transforms;
import unnamed.Tuple2D;
import unnamed.Vector2D;

/**
 * Class for an encoded character outline with stored advances and optional alignment box.
 *
 */
public class DxfCharShape extends BasicCharShape
{
    /**
     * Code unit(char) code point.
     */
    private final int charCode;
    /**
     * Horizontal advance vector.
     */
    private final Vector2D horizontalAdvance;
    /**
     * Vertical advance vector.
     */
    private final Vector2D verticalAdvance;
    /**
     * The outline shape.
     */
    private final Shape shape;
    /**
     * Opt. alignment box.
     */
    private final Pair alignment;
    /**
     * Countour count (stored for speedup).
     */
    private final int contourCount;

    /**
     * textHeight becomes the horizontal advance and ascent the vertical one; a null shape becomes
     * the empty shape through copyPath.
     */
    public DxfCharShape( int charCode, double textHeight, double ascent, Shape shape, AffineTransform tx, Pair lowerLeftUpperRight )
    {
        this.charCode = charCode;
        // Store advances as vectors
        this.horizontalAdvance = new SimpleVector2D( textHeight, 0 );
        this.verticalAdvance = new SimpleVector2D( 0, ascent );
        // Copy path
        this.shape = copyPath( shape, tx );
        // Count contours
        this.contourCount = ClipMath.countContours( this.shape );
        // Store alignment box
        alignment = lowerLeftUpperRight;
    }

    /**
     * Constructs a new shape from the input data stream as defined by the DVFT font format.
     *
     * @param inputDataStream the data stream to be read
     * @throws IOException when the underlying stream sends one
     */
    public DxfCharShape( InputStream inputDataStream ) throws IOException
    {
        // The cast to char keeps the code within 0 to 65535, the same range as the unsigned short
        // that was read.
        charCode = (char)DvftFontFile.readUnsignedShort( inputDataStream );

        // Set advance vectors.
        float cw = DvftFontFile.readFloat( inputDataStream );
        float ch = DvftFontFile.readFloat( inputDataStream );
        this.horizontalAdvance = new SimpleVector2D( cw, 0 );
        this.verticalAdvance = new SimpleVector2D( 0, ch );

        float llx = DvftFontFile.readFloat( inputDataStream );
        // A NaN lower-left x marks a glyph without an alignment box; in that case the other three
        // corner values are not in the stream.
        if( !Float.isNaN( llx ) )
        {
            float lly = DvftFontFile.readFloat( inputDataStream );
            float urx = DvftFontFile.readFloat( inputDataStream );
            float ury = DvftFontFile.readFloat( inputDataStream );
            alignment = Pair.of(
                  new SimpleVector2D( llx, lly ),
                  new SimpleVector2D( urx, ury )
            );
        }
        else
        {
            alignment = null;
        }

        // Read, read, read...
        int contourCount = DvftFontFile.readUnsignedShort( inputDataStream );

        // ...into path2d!
        ShapePath gp = ClipMath.createDefaultPath();
        for( int i = 0; i < contourCount; i++ )
        {
            int pointCount = DvftFontFile.readUnsignedShort( inputDataStream );

            for( int ii = 0; ii < pointCount; ii++ )
            {
                float x = DvftFontFile.readFloat( inputDataStream );
                float y = DvftFontFile.readFloat( inputDataStream );

                // The first point of each contour starts a new subpath; contours are not closed
                // explicitly.
                if( ii == 0 )
                {
                    gp.moveTo( x, y );
                }
                else
                {
                    gp.lineTo( x, y );
                }
            }
        }

        gp.complete();
        this.shape = gp;
        // This is the count read from the stream, not one recounted from the built path.
        this.contourCount = contourCount;
    }

    /**
     * Gets the char code.
     *
     * @return the char code, as read from the font definition.
     */
    public final int getCharCode()
    {
        return charCode;
    }

    /**
     * Returns always false.
     *
     * @return false
     * @see CharShape#isComposite()
     */
    @Override
    public final boolean isComposite()
    {
        return false;
    }

    /**
     * Gets the alignment Box - a relative offset box, relative to the bounds of the path.
     *
     * @return the alignment box or null, if none is defined.
     * @see CharShape#getAlignment()
     */
    @Override
    public final Pair getAlignment()
    {
        // Each call returns a new Pair that holds the same two corner objects.
        return alignment != null ? Pair.of( alignment.first, alignment.second ) : null;
    }

    /**
     * Gets the outline as a shape, possibly translated by the alignment offset for vertical mode.
     *
     * @param checkVertical if true, return the vertical mode shape
     * @return the outline
     * @see de.torrino.dxf.fonts.CharShape#getShape(boolean)
     */
    @Override
    public Shape getShape( boolean checkVertical )
    {
        // Vertical mode shifts the shape by the first corner only. If there is no box or the
        // offset is zero, the stored shape itself is returned.
        if( checkVertical && alignment != null && !Transforms.isEqual( (Tuple2D)alignment.first, Vector2D.ZERO ) )
        {
            AffineTransform at = Transforms.translation( (Tuple2D)alignment.first );
            return ClipMath.transform( shape, at );
        }
        else
        {
            return shape;
        }
    }

    /**
     * Gets the stored contour count.
     *
     * @param checkVertical ignored
     * @return the contour count.
     * @see de.torrino.dxf.fonts.CharShape#getContourCount( boolean )
     */
    @Override
    public final int getContourCount( boolean checkVertical )
    {
        return contourCount;
    }

    /**
     * Gets the appropriate advance vector.
     *
     * @param checkVertical determines whether the vertical or the horizontal advance is returned.
     * @return the horizontal or vertical advance.
     * @see de.torrino.dxf.fonts.CharShape#getAdvance( boolean )
     */
    @Override
    public Vector2D getAdvance( boolean checkVertical )
    {
        return checkVertical ? verticalAdvance : horizontalAdvance;
    }
}
