/*
 * Lays out a text string as a row of font glyphs (DrawChar3D) plus optional underline and overline
 * segments, all in glyph units that the stored transform scales, slants and moves to the start
 * position. The constructor resolves font, glyphs, total advance and a primitive count; draw culls
 * by clip and by projected height, then walks the glyphs left to right while shifting a matrix by
 * each advance. transformBy keeps the stored bounding box and transform in step, and extrude
 * builds a translated clone plus one edge per glyph point. Color and layer changes are passed on
 * to the decoration lines.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.DxfFile;
import de.torrino.dxf.file.DxfLAYER;
import de.torrino.dxf.file.LayerVisibilityInitiate;
import de.torrino.dxf.file.ProtoText;
import de.torrino.dxf.fonts.DxfFontConstants;
import de.torrino.dxf.fonts.TrueTypeFont;
import de.torrino.dxf.model.ViewTraits;
import de.torrino.geom.BoundingBox;
import de.torrino.geom.Bounds;
import de.torrino.trafo.Matrix4X3;
import de.torrino.trafo.Matrix4X4;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Transformation3D;
import de.torrino.trafo.Vector3D;
import unnamed.Config;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.text.StringCharacterIterator;

/**
 * This class represents a DXF text. It looks at an array of
 * {@link DrawChar3D}s, which define the characters. This class maintains the
 * position of the text, its size and the list of characters.
 */

public class DrawText3D extends AbstractDrawAble3D implements DxfFontConstants
{
    /**
     * This property can be set to <code>true</code> or <code>false</code> to
     * indicate, whether any texts should be painted. The default is <code>true</code>.
     */
    public static final String DRAW_TEXT_VIEW_PROPERTY = "DRAW_TEXT";

    /**
     * Maps glyph units to the text's coordinates; built in the constructor, and each transformBy
     * applies a new transform after it.
     */
    private Transformation3D transform;
    private DrawChar3D[] chars = null;
    private DrawLines3D[] decorations = null;
    private BoundingBox boundingBox;
    /**
     * Number of polylines over all glyphs plus one per decoration line; at zero nothing is drawn,
     * and it decides whether the clip test is run.
     */
    private int primitiveCount = 0;
    /**
     * Multiplier on each glyph's horizontal advance, used the same way for layout length, drawing
     * and extrusion.
     */
    private double charSpacing = 1.0;
    private boolean highQuality;
    private double size;

    /**
     * Texts with more primitives than this (8 unless the config key drawtext.clip.limit says
     * otherwise) are tested against the clip before drawing.
     */
    private static final int clipLimit =
        Config.getInt( "drawtext.clip.limit", 8 );

    /**
     * Constructor for DrawText3D. The text to be rendered is built in here.
     * @param text the data model.
     * @param dxf the DXF file
     * @param ff the font finder
     */
    public DrawText3D( ProtoText text, DxfFile dxf, FontFinder3D ff )
    {
        DxfFont3D font = ff.getFont3D( text.getFont().getName(), dxf, dxf );
        // TrueType text is drawn inside begin/endHighQualityRendering.
        highQuality = font.getDxfFont() instanceof TrueTypeFont;
        size = text.getSize();
        Point2D p = text.getStartPosition();
        // Gives x' = size*aspect*(x + slant*y) + p.x and y' = size*y + p.y; e.g. size 2, aspect 1,
        // slant 0.5 maps glyph point (1,1) to (3+p.x, 2+p.y).
        transform = new Matrix4X3(
            size * text.getAspectRatio(), size * text.getAspectRatio() * text.getSlant(), 0,
            p.x,
            0, size, 0,
            p.y,
            0, 0, 1,
            0
        );
        // One slot per UTF-16 char; the iterator fills them in order, so i ends at the array
        // length.
        chars = new DrawChar3D[text.getText().length()];
        StringCharacterIterator it = new StringCharacterIterator( text.getText() );
        int i = 0;
        double textLength = 0;
        charSpacing = text.getCharSpacingFactor();
        for( char c = it.first(); c != StringCharacterIterator.DONE; c = it.next() )
        {
            chars[i] = font.getDrawChar3D( c );
            // Total length in glyph units, e.g. three glyphs of advance 0.6 with spacing 1.5 give
            // 2.7; the decoration lines span exactly this length.
            textLength += chars[i].getHorizontalAdvance() * charSpacing;
            primitiveCount += chars[i].points != null ? chars[i].points.length : 0;
            i++;
        }
        if( text.isUnderlined() && text.isOverlined() )
        {
            // The underline sits at y = -0.2 and the overline at y = 1.1 in glyph units, so both
            // scale with the text size through the transform.
            DrawLines3D underLine = new DrawLines3D( 2 );
            underLine.addPoint( 0, -0.2f, 0 );
            underLine.addPoint( textLength, -0.2f, 0 );
            DrawLines3D overLine = new DrawLines3D( 2 );
            overLine.addPoint( 0, 1.1f, 0 );
            overLine.addPoint( textLength, 1.1f, 0 );
            decorations = new DrawLines3D[]{underLine, overLine};
            primitiveCount += 2;
        }
        else if( text.isUnderlined() )
        {
            DrawLines3D underLine = new DrawLines3D( 2 );
            underLine.addPoint( 0, -0.2f, 0 );
            underLine.addPoint( textLength, -0.2f, 0 );
            decorations = new DrawLines3D[]{underLine};
            primitiveCount++;
        }
        else if( text.isOverlined() )
        {
            DrawLines3D overLine = new DrawLines3D( 2 );
            overLine.addPoint( 0, 1.1f, 0 );
            overLine.addPoint( textLength, 1.1f, 0 );
            decorations = new DrawLines3D[]{overLine};
            primitiveCount++;
        }
        // The bounding box comes from the data model, not from the glyphs.
        this.boundingBox = text.getBoundingBox();
    }


    /** Draw the whole text. */
    public void draw( ViewTraits viewTraits,
                      Drawer3D drawer,
                      Transformation3D transform,
                      DxfLAYER layer, short colorIndex )
    {
        // The DRAW_TEXT view property can switch off all texts; when absent it counts as true.
        if( !isVisible( viewTraits, layer ) ||
            !viewTraits.getBooleanProperty( DRAW_TEXT_VIEW_PROPERTY, true ) )
        {
            return;
        }
        if( primitiveCount > 0 )
        {
            DxfLAYER l = getCorrectLayer( layer );
            Color color = viewTraits.getColor( calcColor( colorIndex, layer ), l );

            // Text clipping only for non-short texts
            if( this.primitiveCount > clipLimit )
            {
                // Only texts above clipLimit primitives pay for the clip test; shorter ones go
                // straight on to drawing.
                if( drawer.isClipped( transform, boundingBox ) )
                    return;
            }

            double skipTextHeight = viewTraits.getSkipTextHeight();
            if( skipTextHeight > 0 && boundingBox.isValid() )
            {
                Point3D min = boundingBox.getMinimalCorner();
                Point3D max = boundingBox.getMaximalCorner();
                Point3D a = new Point3D();
                // Vertical vector as tall as the larger of size and the box height; its projected
                // length with z dropped is the text height that the threshold is compared with.
                Point3D b = new Point3D( 0, Math.max( size, max.y - min.y ), 0 );
                transform.transform( a );
                transform.transform( b );
                a.z = 0;
                b.z = 0;
                // Below the threshold only the bounding box outline is drawn, in place of the
                // glyphs.
                if( b.minus( a ).length() < viewTraits.getSkipTextHeight() )
                {
                    drawer.drawShape( new Rectangle2D.Double(
                        min.x, min.y, max.x - min.x, max.y - min.y
                    ), transform, color, false );
                   return;
                }
            }
            // A new Matrix4X4 on each call because drawChars shifts it in place; the stored
            // transform is applied before the caller's.
            Matrix4X4 matrix = new Matrix4X4(
                this.transform != null ? transform.mult( this.transform ) : transform
            );
            if( decorations != null )
            {
                for( int i = 0; i < decorations.length; i++ )
                    decorations[i].draw( viewTraits, drawer, matrix, layer, colorIndex );
            }
            // High quality rendering depending on the font type
            if( highQuality )
            {
                // The begin/end bracket covers only glyph drawing; decorations are drawn outside
                // it.
                drawer.beginHighQualityRendering();
                drawChars( drawer, matrix, color );
                drawer.endHighQualityRendering();
            }
            else
                drawChars( drawer, matrix, color );

        }

    }


    /** Format and draw the char data. */
    private void drawChars( Drawer3D drawer, Matrix4X4 matrix, Color color )
    {
        // An empty text must return here, because the code below always draws the last element.
        if( chars.length == 0 )
            return;
        // Every glyph but the last is followed by a shift of advance*charSpacing, e.g. advance 0.6
        // and spacing 1.5 move 0.9 units; the last needs no shift.
        int n1 = chars.length - 1, i = 0;
        while( i < n1 )
        {
            chars[i].draw( drawer, matrix, color );
            matrix.translate( chars[i].getHorizontalAdvance() * charSpacing, 0, 0 );
            ++i;
        }
        chars[i].draw( drawer, matrix, color );
    }


    /** Draw the whole text, but only for the first part index. */
    public void draw( ViewTraits viewTraits,
                      Drawer3D drawer,
                      Transformation3D transform,
                      DxfLAYER layer, short colorIndex,
                      int i1, int i2 )
    {
        // Only part index 0 draws the text.
        if( i1 == 0 ) draw( viewTraits, drawer, transform, layer, colorIndex );
    }


    public int calcBounds( LayerVisibilityInitiate lvi, Bounds b,
                           Transformation3D transform,
                           DxfLAYER parentLayer,
                           boolean checkVisibility )
    {
        if( checkVisibility && !isVisible( lvi, parentLayer ) )
        {
            return 0;
        }
        return calcBounds( b, transform );
    }


    public int calcBounds( Bounds b, Transformation3D transform )
    {
        // With no box, or an invalid one, nothing is added to b, but the primitive count is still
        // returned.
        if( boundingBox != null && boundingBox.isValid() )
        {
            Point3D p[] = new Point3D[4];
            if( transform == null )
                transform = Transformation3D.IDENTITY;
            p[0] = boundingBox.getMinimalCorner();
            p[3] = boundingBox.getMaximalCorner();
            // The two built corners take z = 0, whatever the z of the minimal and maximal corners.
            p[1] = new Point3D( p[0].x, p[3].y, 0 );
            p[2] = new Point3D( p[3].x, p[0].y, 0 );
            for( int i = 0; i < p.length; i++ )
                b.add( transform.mult( p[i] ) );
        }
        return primitiveCount;
    }


    @Override
    public void transformBy( Transformation3D transform )
    {
        // The box is replaced by the bounds of its four corners after the new transform, so it
        // stays in the same space as the placed text.
        if( boundingBox != null && boundingBox.isValid() )
        {
            BoundingBox b = new BoundingBox();
            calcBounds( b, transform );
            this.boundingBox = b;
        }
        // The first transform is copied into a Matrix4X4; later ones are applied after the
        // existing transform.
        if( this.transform != null )
            this.transform = transform.mult( this.transform );
        else
            this.transform = new Matrix4X4( transform );
    }


    @Override
    public AbstractDrawAble3D extrude( double elevation, Vector3D extDirection )
    {
        if( elevation == 0 )
            return this;
        else
        {
            DrawSet3D set;
            // Initial capacity: the two texts plus the primitive count.
            set = new DrawSet3D( 2 + primitiveCount );
            set.setLayer( layer );
            set.setColorIndex( color );
            DrawText3D text;
            try
            {
                // The clone becomes the top copy; if cloning is refused, the text is returned
                // unextruded.
                text = (DrawText3D)clone();
            }
            catch( CloneNotSupportedException e )
            {
                return this;
            }
            Vector3D v = new Vector3D(
                elevation * extDirection.x,
                elevation * extDirection.y,
                elevation * extDirection.z
            );
            // The translation is composed before this.transform, so v is in glyph units and is
            // scaled, slanted and moved like the glyphs.
            text.transform = new Matrix4X4( this.transform ).mult( Matrix4X3.createTranslation( v ) );
            // The clone gets its own new BoundingBox rather than sharing the original's.
            text.boundingBox = new BoundingBox();
            set.addDrawAble( this );
            set.addDrawAble( text );
            // m repeats the layout of drawChars: it starts at this.transform and shifts by each
            // glyph's advance times charSpacing, so each side edge lands on its glyph.
            Matrix4X4 m = new Matrix4X4( this.transform );
            for( int i = 0; i < this.chars.length; i++ )
            {
                DrawChar3D c = this.chars[i];
                Point3D p[][];
                if( (p = c.points) != null )
                {
                    for( int j = p.length - 1; j >= 0; j-- )
                    {
                        for( int k = p[j].length - 1; k >= 0; k-- )
                        {
                            Point3D p1 = p[j][k];
                            DrawLines3D line = new DrawLines3D( 2 );
                            line.addPoint( p1 );
                            // Each glyph point gets an edge from itself to itself plus v, then
                            // both ends are moved by the current glyph matrix.
                            line.addPoint( p1.x + v.x, p1.y + v.y, p1.z + v.z );
                            line.transformBy( m );
                            line.setLayer( layer );
                            line.setColorIndex( color );
                            set.addDrawAble( line );
                        }
                    }
                }
                m.translate( this.chars[i].getHorizontalAdvance() * charSpacing, 0, 0 );
            }
            return set;
        }
    }


    @Override
    public void setColorIndex( short index )
    {
        // Decorations take the same color index, so underline and overline match the glyphs.
        super.setColorIndex( index );
        if( decorations != null )
        {
            for( int i = decorations.length - 1; i >= 0; i-- )
                decorations[i].setColorIndex( index );
        }
    }


    @Override
    public void setLayer( DxfLAYER layer )
    {
        // Decorations follow the same layer as the text.
        super.setLayer( layer );
        if( decorations != null )
        {
            for( int i = decorations.length - 1; i >= 0; i-- )
                decorations[i].setLayer( layer );
        }
    }
}
