/*
 * Holds one paragraph's alignment, indents, spacing and sorted tab stops, and builds derived
 * formats from MTEXT paragraph codes. The copy constructor takes every setting from an existing
 * format and lets parse overwrite only the entries that the code string names, so codes accumulate
 * from one format to the next. parse walks comma-separated entries, each led by a letter, after an
 * optional leading 'x' that marks the format relative; only relative formats multiply lengths by
 * the given scale. Every tab insertion builds a fresh array, so arrays taken over from the old
 * format or shared by clone are not altered.
 */
package de.torrino.dxf.file;

import de.torrino.util.debug.Debug;

import java.util.Arrays;

/**
 * Format information about a paragraph (layout, alignment, tabulators, ...).
 */
public final class ParagraphFormat implements Cloneable
{
    /**
     * Shared empty array; tab arrays are always replaced and never written into, so this one stays
     * empty.
     */
    private static TabStop[] EMPTY_TABS = new TabStop[0];

    /**
     * Set by a leading 'x' and inherited by derived formats; parse applies tempScale only while
     * this is true.
     */
    private boolean relative;

    private final double width;
    /**
     * 0 center, 1 left, 2 right, 3 justify, 4 distribute.
     */
    private int alignment = 1; // left
    private double leftIndent;
    private double firstLineIndent;
    private double rightIndent;
    private double spaceBefore, spaceAfter;
    /**
     * Kept in ascending order by comparePosition; the copy constructor takes over the old format's
     * array reference.
     */
    private TabStop[] tabStops;

    public ParagraphFormat ( double width )
    {
        this.width = width;
        tabStops = EMPTY_TABS;
    }

    /**
     * Width always comes from oldFormat; strFormat is applied on top, so "l5" with tempScale 1
     * changes only the left indent.
     */
    public ParagraphFormat ( String strFormat, final ParagraphFormat oldFormat, final double tempScale )
    {
        relative = oldFormat.relative;
        alignment = oldFormat.alignment;
        leftIndent = oldFormat.leftIndent;
        firstLineIndent = oldFormat.firstLineIndent;
        rightIndent = oldFormat.rightIndent;
        spaceBefore = oldFormat.spaceBefore;
        spaceAfter = oldFormat.spaceAfter;
        width = oldFormat.width;
        tabStops = oldFormat.tabStops;

        parse ( strFormat, tempScale );
    }

    private void parse ( String strFormat, double tempScale )
    {
        // Empty codes leave the inherited format unchanged, including the relative flag.
        if ( strFormat.isEmpty() )
            return;

        if ( strFormat.charAt ( 0 ) == 'x' )
        {
            relative = true;
            strFormat = strFormat.substring ( 1 );
        }
        // the scale is only applied to relative formats
        if ( ! relative )
            tempScale = 1;
        
        // The first tab entry in this string discards inherited tab stops; later tab entries in
        // the same string accumulate.
        boolean clearedTabStops = false;
        // The appended comma ends the last entry, so indexOf always finds a comma and the loop
        // stops once s is consumed.
        String s = strFormat + ',';
        boolean seenRightIndent = false;
        char ch;
        int p;
        while ( ! s.isEmpty() )
        {
            p = s.indexOf ( ',' );
            ch = s.charAt ( 0 );
            switch ( ch )
            {
            // 'D' entries hold the alignment character and then the position: "D.12.5" aligns on
            // '.' at 12.5. If that character is itself a comma, as in "D,5", the entry ends at the
            // following comma, giving position "5".
            case 'D': // decimal tab, followed by the alignment character
                if ( ! clearedTabStops )
                {
                    tabStops = EMPTY_TABS;
                    clearedTabStops = true;
                }
                final char alignChar = s.charAt ( 1 );
                // a comma as alignment character is not the end of the entry
                if ( alignChar == ',' && (p = s.indexOf ( ',', p + 1 )) == -1 )
                    p = s.length() - 1;
                addTabStop ( TabStop.DECIMAL, s.substring ( 2, p ), tempScale, alignChar );
                break;
            case 'c': // center tab : xc
                if ( ! clearedTabStops )
                {
                    tabStops = EMPTY_TABS;
                    clearedTabStops = true;
                }
                addTab ( TabStop.CENTER, s.substring ( 1, p ), tempScale );
                break;
            // The first 'r' in a string is the right indent and any further 'r' adds a right tab:
            // "r2,r10" sets indent 2 and a tab at 10.
            case 'r':
                if ( ! seenRightIndent )
                {
                    seenRightIndent = true;
                    try
                    {
                        // If parseDouble throws NumberFormatException, the error is logged and the
                        // field keeps its inherited value; 'l', 'i', 'b' and 'a' behave the same.
                        rightIndent = tempScale * DxfMTEXT.parseDouble ( s.substring ( 1, p ) );
                    }
                    catch ( final NumberFormatException x )
                    {
                        Debug.error ( x );
                    }
                }
                else
                {
                    if ( ! clearedTabStops )
                    {
                        tabStops = EMPTY_TABS;
                        clearedTabStops = true;
                    }
                    addTab ( TabStop.RIGHT, s.substring ( 1, p ), tempScale );
                }
                break;
            case 'l': // left indent
                try
                {
                    leftIndent = tempScale * DxfMTEXT.parseDouble ( s.substring ( 1, p ) );
                }
                catch ( final NumberFormatException x )
                {
                    Debug.error ( x );
                }
                break;
            case 'i': // first line start
                try
                {
                    firstLineIndent = tempScale * DxfMTEXT.parseDouble ( s.substring ( 1, p ) );
                }
                catch ( final NumberFormatException x )
                {
                    Debug.error ( x );
                }
                break;
            case 'q': // paragraph alignment
                // Only the first letter counts; extra text only triggers a warning, and an unknown
                // letter keeps the old alignment.
                String pqParam = s.substring ( 1, p );
                if ( pqParam.length() > 0 )
                {
                    if ( pqParam.length() > 1 )
                        Debug.warning ( "Paragraph alignment indicator too long: %0", s );
                    switch ( pqParam.charAt ( 0 ) )
                    {
                    case 'l' : alignment = 1; break;
                    case 'r' : alignment = 2; break;
                    case 'j' : alignment = 3; break;
                    case 'd' : alignment = 4; break;
                    case 'c' : alignment = 0; break;
                    default :   Debug.error ( "Unknown paragraph alignment: %0", s ); break;
                    }
                }
                else
                    Debug.warning ( "Paragraph alignment indicator too short: %0", s );
                break;
            case 't': // tab
                // The entry "tz" clears all tab stops; any other 't' entry adds a left tab, whose
                // type prefix is handled in addTabStop.
                if ( ! "z".equals ( s.substring ( 1, p ) ) )
                {
                    if ( ! clearedTabStops )
                        tabStops = EMPTY_TABS;
                    clearedTabStops = true;
                    addTab ( TabStop.LEFT, s.substring(1, p) , tempScale );
                }
                else
                    tabStops = EMPTY_TABS;
                break;
            case 'b': // space before
                try
                {
                    spaceBefore = tempScale * DxfMTEXT.parseDouble ( s.substring ( 1, p ) );
                }
                catch ( final NumberFormatException x )
                {
                    Debug.error ( x );
                }
                break;
            case 'a': // space after
                try
                {
                    spaceAfter = tempScale * DxfMTEXT.parseDouble ( s.substring ( 1, p ) );
                }
                catch ( final NumberFormatException x )
                {
                    Debug.error ( x );
                }
                break;
            default:
                // Bare numbers continue the tab list after an earlier tab entry, so "t2,4,6" gives
                // left tabs at 2, 4 and 6; before any tab entry they only produce a warning.
                if ( ! clearedTabStops || ! Character.isDigit ( ch ) )
                    Debug.warning ( "Unexpected paragraph format character '%0'", (int) ch );
                else
                {
                    addTab ( TabStop.LEFT, s.substring ( 0, p ), tempScale );
                }
                break;
            }
            
            // Drops the entry together with its comma; p always points at a comma here.
            s = s.substring ( p + 1 );
        }
    }

    /**
     * Returns the paragraph width.
     * @return paragraph width
     */
    public final double getWidth()
    {
        return width;
    }

    /**
     * Returns the left indent.
     * @return left indent
     */
    public final double getLeftIndent()
    {
        return leftIndent;
    }

    /**
     * Returns the exact position where the first line of the paragraph
     * starts. This is the left indent plus the first line indent.
     * @return first line start
     */
    public final double getFirstLineStart()
    {
        return leftIndent + firstLineIndent;
    }

    /**
     * Returns the right indent.
     * @return right indent
     */
    public final double getRightIndent()
    {
        return rightIndent;
    }

    /**
     * Returns the list of tab stops.
     * @return list of tab stops
     */
    public final TabStop[] getTabStops()
    {
        return tabStops;
    }

    private void addTab ( TabStopType type, String strPosition, double tempScale )
    {
        // Every tab type other than 'D' aligns on '.'.
        addTabStop ( type, strPosition, tempScale, '.' );
    }

    private void addTabStop ( TabStopType type, String strPosition, double tempScale, final char alignChar )
    {
        try
        {
            // type given by a prefix character?
            if ( ! Character.isDigit ( strPosition.charAt ( 0 ) ) )
            {
                final TabStopType t = TabStop.fromCode ( strPosition.charAt ( 0 ) );
                if ( t != null )
                {
                    type = t;
                    strPosition = strPosition.substring ( 1 );
                }
                else
                    Debug.error ( "Error when parsing tabulator position '%0': Cannot determine meaning!", strPosition );
            }

            TabStop ts = new TabStop ( type );
            ts.setPosition ( tempScale * DxfMTEXT.parseDouble ( strPosition ) );
            ts.setAlignChar ( alignChar );
            // The insertion keeps the array sorted: stops are copied up to the first one strictly
            // after the new position, the new stop is placed, and the rest shift right. With stops
            // at 2 and 6, a new stop at 4 gives 2, 4, 6; a stop at an equal position goes after
            // the existing one.
            TabStop[] arr = new TabStop [ tabStops.length + 1 ];
            int index;
            for ( index = 0; index < tabStops.length; ++index )
            {
                if ( tabStops[index].comparePosition ( ts ) > 0 )
                    break;
                arr[index] = tabStops[index];
            }
            arr[index] = ts;
            System.arraycopy ( tabStops, index, arr, index + 1, tabStops.length - index );
            tabStops = arr;
        }
        catch ( final NumberFormatException x )
        {
            // A bad position is logged and the tab is dropped, leaving tabStops unchanged.
            Debug.error ( "Error when parsing tabulator position '%0':\n%1", strPosition, x );
        }
    }

    /**
     * Gets the paragraph alignment.
     * @return one of the following values: 0 (center), 1 (left), 2 (right),
     * 3 (justify) or 4 (distribute)
     */
    public final int getAlignment()
    {
        return alignment;
    }

    /**
     * Selects the paragraph alignment.
     * @param newAlignment one of the following values: 0 (center), 1 (left), 2 (right),
     * 3 (justify) or 4 (distribute)
     */
    public final void setAlignment ( final int newAlignment )
    {
        // Values outside 0 to 4 are logged and ignored.
        switch ( newAlignment )
        {
        case 0 :
        case 1 :
        case 2 :
        case 3 :
        case 4 :
            this.alignment = newAlignment;
            break;
        default:
            Debug.error ( "Unknown paragraph alignment: " + newAlignment );
            break;
        }
    }

    public final double getSpaceBefore()
    {
        return spaceBefore;
    }

    public final double getSpaceAfter()
    {
        return spaceAfter;
    }

    @Override
    public final Object clone()
    {
        // Shallow copy, so the clone shares the tabStops array; Object.clone does not fail here
        // because the class implements Cloneable.
        try
        {
            return super.clone();
        }
        catch ( final CloneNotSupportedException x )
        {
            return null;
        }
    }

    @Override
    public final boolean equals ( final Object o )
    {
        if ( this == o ) return true;
        if ( o == null || getClass() != o.getClass() ) return false;

        // relative takes part in neither equals nor hashCode.
        final ParagraphFormat format = (ParagraphFormat) o;

        if ( Double.compare ( format.spaceAfter, spaceAfter ) != 0 ) return false;
        if ( alignment != format.alignment ) return false;
        if ( Double.compare ( format.spaceBefore, spaceBefore ) != 0 ) return false;
        if ( Double.compare ( format.leftIndent, leftIndent ) != 0 ) return false;
        if ( Double.compare ( format.firstLineIndent, firstLineIndent ) != 0 ) return false;
        if ( Double.compare ( format.rightIndent, rightIndent ) != 0 ) return false;
        if ( Double.compare ( format.width, width ) != 0 ) return false;
        if ( !Arrays.equals ( tabStops, format.tabStops ) ) return false;

        return true;
    }

    @Override
    public final int hashCode()
    {
        int result = alignment;
        long temp;
        // In Java -0.0 == +0.0 is true, so both zero signs hash as 0L; equals still tells them
        // apart through Double.compare, which only adds collisions.
        temp = leftIndent != +0.0d ? Double.doubleToLongBits ( leftIndent ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = firstLineIndent != +0.0d ? Double.doubleToLongBits ( firstLineIndent ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = rightIndent != +0.0d ? Double.doubleToLongBits ( rightIndent ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = spaceBefore != +0.0d ? Double.doubleToLongBits ( spaceBefore ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = spaceAfter != +0.0d ? Double.doubleToLongBits ( spaceAfter ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = width != +0.0d ? Double.doubleToLongBits ( width ) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + Arrays.hashCode ( tabStops );
        return result;
    }
}
