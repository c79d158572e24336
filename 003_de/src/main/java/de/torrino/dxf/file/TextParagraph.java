/*
 * Collects the lines of one MTEXT paragraph and lays them out under a ParagraphFormat. While
 * parsing, add appends glyph builders either to the current TextLine, starting a new one after
 * reset, or to a TabulatedText group once startOverride has begun one. addVertex then places each
 * line at the first-line or left indent, splits lines that overflow the available width, aligns
 * each line according to the format and advances the shared origin, with the space before and
 * after around it. getGlyph reports the same spacing, so the paragraph's extent matches its
 * layout.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.ListIterator;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.IterablePair;
import unnamed.Point22;
import unnamed.Vector2;
import unnamed.Vector22;
import unnamed.Vector32;

/**
 * MTEXT paragraph.
 */
final class TextParagraph extends EntityGroup
{
    private ParagraphFormat format;
    /**
     * Line that receives new items; null after reset until the next add or startOverride.
     */
    private TextLine line;
    /**
     * Tabulated group that receives all items while non-null; reset clears it.
     */
    private EntityGroup override;
    private final DxfMTEXT mtext;

    private TextParagraph ( ParagraphFormat format, TextStyle style, DxfMTEXT mtext )
    {
        // The paragraph starts with one empty line already added as a child.
        super ( HORIZONTAL_RIGHT, VERTICAL_TOP, layoutFor ( format ), (byte) 0 );
        this.format = format;
        this.line = new TextLine ( style, mtext, (byte) 0 );
        this.mtext = mtext;
        add ( line );
    }

    TextParagraph ( ParagraphFormat format, TextStyle style, DxfMTEXT mtext, byte b )
    {
        this ( format, style, mtext );
    }

    /**
     * Chooses the group layout from the alignment (0 gives CENTER, 2 gives FULL, anything else
     * JUSTIFIED); it is chosen once in the constructor, and setFormat does not recompute it.
     */
    private static LayoutMode layoutFor ( final ParagraphFormat format )
    {
        switch ( format.getAlignment() )
        {
        case 0 : return CENTER; // center
        case 2 : return FULL;  // right
        default: return JUSTIFIED;
        }
    }

    /**
     * Flush everything from the string builder into the paragraph.
     * @param style the current style context
     * @param b string builder to flush
     */
    public final void flush ( final TextStyle style, final StringBuilder b )
    {
        // An empty buffer adds nothing; otherwise the text becomes one run in the current style
        // and the buffer is cleared for reuse.
        if ( b.length() > 0 )
        {
            add ( style, new TextRunItem ( new TextLayout ( b.toString(), style ) ) );
            b.setLength(0);
        }
    }

    public final void add ( final TextStyle style, final GlyphBuilder glyphBuilder )
    {
        // no line? => create a new one
        if ( override != null )
        {
            // in override mode, simply forward it
            override.add ( glyphBuilder );
        }
        else
        {
            if ( line == null )
                add ( line = createLine ( style ) );
            line.add ( glyphBuilder );
        }
    }

    private TextLine createLine ( final TextStyle style )
    {
        return new TextLine ( style, mtext, (byte) 0 );
    }

    /**
     * End the current line.
     */
    public final void reset()
    {
        line = null;
        override = null;
    }
    
    /**
     * Start the override part that respects the paragraph format.
     * @param style the start style
     */
    public final void startOverride ( final TextStyle style )
    {
        // The group is nested inside the current line, so its content is laid out within that line
        // using the format's tabs.
        override = new TabulatedText ( format, style );
        if ( line == null )
            add ( line = createLine ( style ) );
        line.add ( override );
    }

    /**
     * Align the paragraph by shifting all child items according to the paragraph alignment.
     * @param origin the paragraph start point. Note this point is modified by this method.
     * @param scaleX current scaling factor in X direction
     */
    @Override
    public final void addVertex ( Point22 origin, final double scaleX )
    {
        // Width in unscaled units; clipping and the right edge apply only above
        // DxfMTEXT.MTEXT_WIDTH_RATIO, otherwise endX is 0 and center and right alignment work
        // against x 0.
        final double width = format.getWidth() / scaleX;
        final boolean clipWidth = width > DxfMTEXT.MTEXT_WIDTH_RATIO;

        origin.translate ( 0, -format.getSpaceBefore() );

        double x;
        final double endX = clipWidth ? ( format.getWidth() - format.getRightIndent() + origin.x ) : 0;
        int numLine = 0;

        final Point22 pos = new Point22();
        for ( final ListIterator it = children.listIterator(); it.hasNext(); )
        {
            // The first child starts at the first-line position, and each later child at the left
            // indent.
            if ( numLine++ == 0 )
                x = origin.x + format.getFirstLineStart();
            else
                x = origin.x + format.getLeftIndent();

            pos.setXY ( x, origin.y );
            final Point22 o = new Point22 ( pos );
            GlyphBuilder item = (GlyphBuilder) it.next();
            item.addVertex ( pos, scaleX );
            Bounds layout = item.getGlyph ( 1 );

            if ( layout.isValid() )
            {
                // An overflowing line is split: with endX 100, x 10 and width 120, the item is cut
                // to fit 90. The head replaces it, the tail is inserted after it, and previous()
                // steps back so the tail is laid out on the next pass.
                if ( clipWidth && (layout.getMax().getX() - layout.getMin().getX()) > endX - x )
                {
                    final IterablePair p = item.createPath ( endX - x );
                    if ( p != null )
                    {
                        item = (GlyphBuilder) p.key;
                        it.set ( item );
                        layout = item.getGlyph ( 1 );
                    
                        it.add ( p.value );
                        it.previous();
                    }
                }
                
                switch ( format.getAlignment() )
                {
                // Centres the line on the midpoint between the line start o.x and endX.
                case 0: // center
                    item.moveTo ( 0.5 * (endX + o.x) - layout.getCenter().getX(), 0 );
                    break;
                case 1: // left
                    item.moveTo ( x - layout.getMin().getX(), 0 );
                    break;
                case 2: // right
                    item.moveTo ( endX - layout.getMax().getX(), 0 );
                    break;
                case 3: // justify
                    // The last line is not justified. space is the combined width of the spaces,
                    // which are scaled so they also take up the slack: space 4 and slack 6 give dx
                    // 10 and factor 2.5, and then the line is laid out again from its start.
                    if ( it.hasNext() )
                    {
                        final Vector2 space = item.getDefaultMode();
                        if ( space.getX() > 0 )
                        {
                            final double dx = space.getX() + endX - layout.getMax().getX();
                            item.setMode ( new Vector22 ( dx / space.getX(), 0 ) );
                            pos.setXY ( o.x, o.y );
                            item.addVertex ( pos, scaleX );
                        }
                    }
                    break;
                case 4: // distribute
                    // The slack, endX minus the right edge, goes to setModeWithFlag, which spreads
                    // it over the characters.
                    item.setModeWithFlag ( new Vector22 ( endX - layout.getMax().getX(), 0 ), true );
                    break;
                default:
                    Debug.warning ( "Unknown paragraph alignment: %0", format.getAlignment() );
                    break;
                }
            }
            
            // Advances the origin by how far this line moved pos, using the re-laid position for
            // justified lines.
            origin.addInPlace ( pos.minus ( o ) );
        }
        
        origin.translate ( 0, -format.getSpaceAfter() );
    }

    @Override
    public final Bounds getGlyph ( final int layoutMode )
    {
        // Extends the children's box by spaceBefore above and spaceAfter below, matching the
        // translations in addVertex.
        final BoundingBox b = new BoundingBox ( super.getGlyph ( layoutMode ) );
        b.include ( b.getMax().copyAdded ( new Vector32 ( 0, format.getSpaceBefore(), 0 ) ) );
        b.include ( b.getMin().copyAdded ( new Vector32 ( 0, -format.getSpaceAfter(), 0 ) ) );
        return b;
    }

    public final void setFormat ( final ParagraphFormat format )
    {
        this.format = format;
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
