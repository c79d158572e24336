/*
 * Builds a stacked fraction from a description such as "3/4": split finds the first stacking
 * symbol, and the text on each side becomes a numerator run and a denominator run in the same
 * style. addVertex lays both runs out from zero and places them relative to each other according
 * to the symbol. It then draws a slanted ('#') or horizontal ('/') bar, applies the style's
 * vertical alignment, and finally shifts everything to the caller's origin and advances that
 * origin. The bar exists only after addVertex has run, so moveTo and collectInto include it only
 * from then on.
 */
package de.torrino.dxf.file;

import java.awt.geom.Line2D;
import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.IterablePair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Vector22;

/**
 * Stacked text (fraction) in MTEXT.
 */
final class FractionElement extends GlyphBuilder
{
    private final TextRunItem denominator;
    /**
     * Character on which '^' and '~' fractions line up both runs; it is the 0 char unless the
     * description used '~'.
     */
    private final char separator;
    private final TextRunItem numerator;
    /**
     * One of '#', '/', '^' or '~'; selects both the placement and the bar drawn in addVertex.
     */
    private final char stackSymbol;
    /**
     * Style alignment code: 1 centres the fraction on half the reference height, 2 puts its top at
     * that height, and any other value leaves it in place.
     */
    private final int verticalAlign;
    private final double textHeight;
    /**
     * Decoration-only layout holding the fraction bar; null until addVertex runs, and null
     * afterwards for '^' and '~'.
     */
    private TextLayout bar;
    private final TextStyle style;

    private FractionElement ( final String arg, final TextStyle style ) throws DescriptionException
    {
        verticalAlign = style.getAlignment();
        this.textHeight = style.getSize();

        DxfMTEXT.getLineHeightOffset ( style );
        
        // nde holds numerator, denominator and symbol, plus the separator for '~' only.
        final String[] nde = split ( arg );
        stackSymbol = nde[2].charAt(0);

        this.numerator = new TextRunItem ( new TextLayout ( nde[0], style ) );
        this.denominator = new TextRunItem ( new TextLayout ( nde[1], style ) );
        this.separator = (nde.length == 4) ? nde[3].charAt(0) : 0;
        // The bar is drawn with its own TextStyle instance made from the given style.
        this.style = new TextStyle ( style );
    }

    FractionElement ( final String arg, final TextStyle style, final byte b ) throws DescriptionException
    {
        this ( arg, style );
    }

    /**
     * Returns {numerator, denominator, symbol}, or {numerator, denominator, symbol, separator} for
     * '~'. The first stacking character wins, so "1/2#3" splits at '/' into "1" and "2#3". For '~'
     * the character right after the symbol is the separator: "1.5~.2.25" gives "1.5", "2.25", "~",
     * ".". Either side may be empty, so "/4" gives numerator "". Throws if no symbol occurs or if
     * '~' is the last character.
     */
    static String[] split ( final String arg ) throws DescriptionException
    {
        char type = 0;
        int p;
        for ( p = 0; p < arg.length() && type == 0; ++p )
        {
            switch ( arg.charAt ( p ) )
            {
            case '#':
            case '/':
            case '^':
            case '~':
                type = arg.charAt(p);
                break;
            }
        }
        // The loop's ++p runs once more after the symbol is found, so step back to make p the
        // symbol's index.
        --p;

        if ( type == 0 )
            throw new DescriptionException ( "Not a valid description: " + arg, (byte) 0 );

        final String[] nde;
        final String n = arg.substring ( 0, p );
        if ( type == '~' )
        {
            if ( p != arg.length() - 1 )
            {
                final String d = arg.substring ( p + 2 );
                final char sep = arg.charAt(p + 1);
                nde = new String[] { n, d, Character.toString ( type ), Character.toString ( sep ) };
            }
            else
                throw new DescriptionException ( "Not a valid description: " + arg, (byte) 0 );
        }
        else
        {
            final String d = arg.substring ( p + 1 );
            nde = new String[] { n, d, Character.toString ( type ) };
        }

        return nde;
    }

    /**
     * Get the layout of the element.
     * @param layoutMode layout mode
     * @return layout of the element
     */
    @Override
    public final Bounds getGlyph ( final int layoutMode )
    {
        // Union of the two runs only; the bar is not included.
        final BoundingBox b = new BoundingBox();
        b.include ( denominator.getGlyph ( layoutMode ) );
        b.include ( numerator.getGlyph ( layoutMode ) );
        return b;
    }

    /**
     * Move the fraction element by the given distances.
     * @param dx distance along X axis
     * @param dy distance along Y axis
     */
    @Override
    public final void moveTo ( final double dx, final double dy )
    {
        // Despite the name, the move is relative: both runs and the bar shift by dx, dy.
        numerator.moveTo ( dx, dy );
        denominator.moveTo ( dx, dy );
        if ( bar != null )
            bar.moveBy ( dx, dy );
    }

    /**
     * A fraction element cannot be split so this method cannot be implemented.
     * @param maxWidth ignored
     * @return {@code null}
     */
    @Override
    public final IterablePair createPath ( final double maxWidth )
    {
        // Cannot be split! => simply return null
        return null;
    }

    /**
     * Character position info is not supported on fractions.
     * @param ch selected character (ignored)
     * @return {@code null}
     */
    @Override
    public final Point2 getCharInfo ( final char ch )
    {
        return null;
    }

    /**
     * Arrange the fraction elements.
     * @param origin point at the fraction origin. This will be advanced by the length of the fraction.
     * @param scaleX reference height for the vertical alignment
     */
    @Override
    public final void addVertex ( final Point22 origin, final double scaleX )
    {
        // Each run is laid out from its own zero origin; afterwards ptno.x holds the numerator's
        // advance, which '#' uses to place the denominator after it.
        final Point22 pnto = new Point22();
        final Point22 ptno = new Point22();
        denominator.addVertex ( pnto, textHeight );
        numerator.addVertex ( ptno, textHeight );
        // Moving the numerator by the negated line-height offset of its style puts it one line
        // away from the denominator for '/', '^' and '~'.
        final Vector22 av = DxfMTEXT.getLineHeightOffset ( numerator.getRun().getStyle() );
        switch ( stackSymbol )
        {
        case '#' :
            // '#': the denominator goes to the right of the numerator, and the numerator moves in
            // Y by the denominator's height, giving a diagonal arrangement.
            denominator.moveTo ( ptno.x, 0 );
            numerator.moveTo ( 0, denominator.getRun().getHeight() );
            break;
        case '/' :
            numerator.moveTo ( -av.x, -av.y );
            final Bounds nb = numerator.getGlyph ( 0 );
            final Bounds db = denominator.getGlyph ( 0 );
            if ( nb.isValid() && db.isValid() )
            {
                final double nd = nb.getCenter().getX();
                final double dd = db.getCenter().getX();
                // Centres both runs horizontally by moving whichever centre lies further left:
                // centres 3 and 5 move the numerator by 2.
                if ( nd > dd )
                    denominator.moveTo ( nd - dd, 0 );
                else
                    numerator.moveTo ( dd - nd, 0 );
            }
            break;
        case '^' :
        case '~' :
            numerator.moveTo ( -av.x, -av.y );
            final Point2 dq = denominator.getCharInfo(separator);
            final Point2 nq = numerator.getCharInfo (separator);
            if ( dq != null && nq != null )
            {
                // The two separators meet in the middle: a numerator separator at 4 and a
                // denominator separator at 2 give delta 2, so the denominator moves +1 and the
                // numerator -1, and both end at 3. If either run lacks the separator (for '^' it
                // is the 0 char), nothing moves.
                final double delta = nq.getX() - dq.getX();
                final double dmp = delta / 2;
                denominator.moveTo ( +dmp, 0 );
                numerator.moveTo ( -dmp, 0 );
            }
            break;
        }

        // Bounds after the relative placement; they also give the advance below, because the later
        // moves change only Y or add the origin afterwards.
        final Bounds nb = numerator.getGlyph ( 0 );
        final Bounds db = denominator.getGlyph ( 0 );
        switch ( stackSymbol )
        {
        case '#' :
            if ( nb.isValid() && db.isValid() )
            {
                final double miny = Math.min ( nb.getMin().getY(), db.getMin().getY() );
                final double maxy = Math.max ( nb.getMax().getY(), db.getMax().getY() );
                // ncm lies midway between the numerator's right edge and the denominator's left
                // edge, and midway between the numerator's bottom and the denominator's top. The
                // bar passes through it with slope 1.5 and spans the full height of both runs.
                final Point22 ncm = new Point22 ( (nb.getMax().getX() + db.getMin().getX()) / 2, (nb.getMin().getY() + db.getMax().getY()) / 2 );
                bar = new TextLayout ( "", style );
                bar.addDecorationLine ( new Line2D.Double ( ncm.x + (miny - ncm.y) / 1.5, miny, ncm.x + (maxy - ncm.y) / 1.5, maxy ) );
            }
            break;
        case '/' :
            if ( nb.isValid() && db.isValid() )
            {
                // Horizontal bar halfway between the numerator's bottom and the denominator's top,
                // as wide as the wider run.
                final double y = (nb.getMin().getY() + db.getMax().getY()) / 2;
                final double minx = Math.min ( nb.getMin().getX(), db.getMin().getX() );
                final double maxx = Math.max ( nb.getMax().getX(), db.getMax().getX() );
                bar = new TextLayout ( "", style );
                bar.addDecorationLine ( new Line2D.Double ( minx, y, maxx, y ) );
            }
            break;
        default: bar = null; break;
        }

        final Bounds bounds = getGlyph ( 0 );
        if ( bounds.isValid() )
        {
            switch ( verticalAlign )
            {
            // Case 1 centres the box on scaleX / 2: scaleX 10, min -2 and max 6 give a move of 3,
            // so the box spans 1 to 9. Case 2 puts the top at scaleX.
            case 1: this.moveTo ( 0, 0.5 * (scaleX - bounds.getMax().getY() - bounds.getMin().getY()) ); break;
            case 2: this.moveTo ( 0, scaleX - bounds.getMax().getY() ); break;
            default: break;
            }
        }

        // The advance is the larger right edge in local coordinates, or 0 if neither box is valid;
        // taking it before the shift to origin keeps it a width rather than a position.
        final Vector22 advance = new Vector22 ( Math.max ( nb.isValid() ? nb.getMax().getX() : 0, db.isValid() ? db.getMax().getX() : 0 ), 0 );
        this.moveTo ( origin.x, origin.y );
        origin.plus ( advance );
    }

    @Override
    public final void collectInto ( final Collection layouts )
    {
        // Output order is numerator, bar, denominator.
        numerator.collectInto ( layouts );
        if ( bar != null )
            layouts.add ( bar );
        denominator.collectInto ( layouts );
    }

    @Override
    public final int getSegmentCount()
    {
        // The fraction counts as a single unit, in line with createPath refusing to split it.
        return 1;
    }
}
