/*
 * Wraps one TextLayout as a movable, splittable piece of a line, passing moves, bounds and splits
 * on to it. The run's offset is its position; addVertex moves it to the caller's origin and
 * advances that origin. For justification, setMode stores a scale for space widths, and
 * collectInto then emits the text as separate word layouts spaced by the scaled space.
 * setModeWithFlag instead spreads a distance into the style's tracking.
 */
package de.torrino.dxf.file;

import java.util.Collection;

import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.ConcreteVector2;
import unnamed.IterablePair;
import unnamed.Point2;
import unnamed.Point22;
import unnamed.Vector2;
import unnamed.Vector22;

/**
 * A TextRunItem represents a text run inside a paragraph.
 */
final class TextRunItem extends GlyphBuilder
{
    private final TextLayout run;
    /**
     * Per-axis factor for space widths; null or (1, 1) keeps the run whole in collectInto.
     */
    private Vector2 justification;

    TextRunItem ( final TextLayout run )
    {
        this.run = run;
    }

    @Override
    public final Bounds getGlyph ( final int layoutMode )
    {
        return run.createLayout ( layoutMode );
    }

    @Override
    public final void moveTo ( final double dx, final double dy )
    {
        run.moveBy ( dx, dy );
    }

    @Override
    public final IterablePair createPath ( final double maxWidth )
    {
        final TextLayout[] l = run.splitToWidth ( maxWidth );
        // A null first part means splitToWidth found no break, so the run is not split.
        if ( l[0] != null )
            return new IterablePair ( new TextRunItem ( l[0] ), new TextRunItem ( l[1] ) );
        else
            return null;
    }

    @Override
    public final Point2 getCharInfo ( final char ch )
    {
        // Only the first occurrence counts. The text before the character and the text including
        // it are laid out at the run's offset; if the longer prefix centres further right, the
        // text grows left to right and the midpoint of both right edges is returned, otherwise the
        // midpoint of both left edges. Only X carries meaning, and the result is null if ch is
        // absent or either box is invalid.
        final int p = run.getText().indexOf ( ch );
        if ( p >= 0 )
        {
            final Point22 o = run.getOffset();
            TextLayout t = new TextLayout ( run.getText().substring ( 0, p ), run.getStyle() );
            t.moveBy ( o.x, o.y );
            TextLayout tl = new TextLayout ( run.getText().substring(0, p + 1), run.getStyle() );
            tl.moveBy ( o.x, o.y );

            final BoundingBox l1 = t.createLayout ( 3 );
            final BoundingBox l2 = tl.createLayout ( 3 );

            if ( l1.isValid() && l2.isValid() )
            {
                return new Point22 ( (l1.getCenter().getX() < l2.getCenter().getX())
                        ? (0.5 * (l1.getMax().getX() + l2.getMax().getX()))
                        : (0.5 * (l1.getMin().getX() + l2.getMin().getX())),
                        0 );
            }
        }

        return null;
    }

    @Override
    public final void addVertex ( final Point22 origin, final double scaleX )
    {
        final Point22 o = run.getOffset();
        // Moves the run so its offset equals origin, then advances origin by the run's extent.
        run.moveBy ( origin.x - o.x, origin.y - o.y );
        origin.translateBy ( run.getGlyphOutline() );
    }

    @Override
    public final Vector2 getDefaultMode()
    {
        final String s = run.getText();
        int n = 0;
        // Counts spaces (0x20); with none, ZERO tells justification there is nothing to stretch.
        for ( int p = s.length() - 1; p >= 0; --p )
        {
            if ( 0x20 == s.charAt ( p ) )
                ++n;
        }

        if ( n > 0 )
            return new Vector22 ( TextLayout.measureShape ( " ", run.getStyle() ) . rotate ( n ) );
        else
            return Vector2.ZERO;
    }

    @Override
    public final void setMode ( final Vector2 mode )
    {
        justification = mode;
    }

    /**
     * Distribute the text evenly over the given distance by changing the tracking of its style.
     *
     * @param distance distance to distribute the text over
     * @param alsoLastChar if {@code true}, the last character is not counted
     */
    @Override
    public final void setModeWithFlag ( final Vector2 distance, final boolean alsoLastChar )
    {
        final TextStyle style = run.getStyle();
        int len = run.getText().length();
        // Example: 11 characters, alsoLastChar true and distance 5 give len 10 and tracking 0.5,
        // taken along X or along Y for vertical styles; len 0 leaves the tracking as it is.
        if ( alsoLastChar )
            --len;
        if ( len > 0 )
            style.setTracking ( style.isVertical() ? (distance.getY() / len) : (distance.getX() / len) );
    }

    @Override
    public final int getSegmentCount()
    {
        // Each character counts as one segment.
        return run.getText().length();
    }

    @Override
    public final void collectInto ( final Collection layouts )
    {
        // For justified output the text is broken at every space into word layouts placed at a
        // running cursor; each word advances the cursor by its own outline and each space by the
        // scaled space rep. "ab cd" with space width 1 and factor 2.5 puts "cd" 2.5 after the end
        // of "ab", and consecutive spaces each add rep.
        if ( justification != null && ! (justification.getX() == 1 && justification.getY() == 1) )
        {
            final Vector2 space = TextLayout.measureShape ( " ", run.getStyle() );
            final ConcreteVector2 rep = new ConcreteVector2 ( space.getX() * justification.getX(), space.getY() * justification.getY() );

            final Point22 start = run.getOffset();

            final String s = run.getText();
            final int n = s.length();
            final StringBuilder b = new StringBuilder();
            for ( int i = 0; i < n; ++i )
            {
                final char ch = s.charAt ( i );
                if ( ch == ' ' )
                {
                    if ( b.length() > 0 )
                    {
                        final TextLayout blk = new TextLayout ( b.toString(), run.getStyle() );
                        b.setLength ( 0 );
                        blk.setOffset ( start.x, start.y );
                        layouts.add ( blk );
                        start.translateBy ( blk.getGlyphOutline() );
                    }
                    start.translateBy ( rep );
                }
                else
                    b.append ( ch );
            }
            // The last word has no space after it, so it is emitted here.
            if ( b.length() > 0 )
            {
                final TextLayout blk = new TextLayout ( b.toString(), run.getStyle() );
                blk.setOffset ( start.x, start.y );
                layouts.add ( blk );
            }
        }
        else
        {
            layouts.add ( run );
        }
    }


    @Override
    public final Vector2 getFirstAltMode()
    {
        // The three alternate modes report the line-height, ascent and descent offsets of the
        // run's style.
        return DxfMTEXT.getLineHeightOffset ( run.getStyle() );
    }

    @Override
    public final Vector2 getSecondAltMode()
    {
        return DxfMTEXT.getAscentOffset ( run.getStyle() );
    }

    @Override
    public final Vector2 getThirdAltMode()
    {
        return DxfMTEXT.getDescentOffset ( run.getStyle() );
    }

    public final TextLayout getRun()
    {
        return run;
    }
}
