/*
 * Represents a tolerance entity whose text is drawn as a table of framed cells. Group codes fill
 * the insertion point, x-axis direction, text and dimension style, and writeDxf emits them back in
 * a fixed order. load splits the text into rows and cells and lays out each cell with MTEXT-style
 * escape codes. It uses a font from the DIMTXSTY override or the standard style, and a height from
 * the dimension context. build maps that layout plane into the entity's orientation, and
 * applyTransform combines both to report box corners. setDimStyle keeps reference counts on the
 * shared style, and activation ties a listener on the dimstyle table to the locked state.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.fonts.DxfFont;
import de.torrino.dxf.fonts.DxfFontLoadListener;
import de.torrino.dxf.fonts.Unicode;
import de.torrino.util.debug.Debug;

import java.awt.geom.Line2D;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.Collection;
import java.util.LinkedList;
import java.util.Stack;

import unnamed.AffineTransform3D;
import unnamed.BoundingBox;
import unnamed.CodeTypes;
import unnamed.CountingGroupWriter;
import unnamed.CurveSink;
import unnamed.DxfParseContext;
import unnamed.Point22;
import unnamed.Point3;
import unnamed.Point33;
import unnamed.Transform2;
import unnamed.Vector22;
import unnamed.Vector32;

/**
 * Representation for TOLERANCE entities.
 * 
 */
public class DxfTOLERANCE extends DxfEntity implements TextLayoutLoader, FontProvider {

    /**
     * Creates a new, empty TOLERANCE.
     * @param document the document that holds the DXF file data.
     */
    public DxfTOLERANCE( DxfFile document ) {
        // Starts at the origin with x-axis direction (1,0,0), no text and no dimension style.
        super(document);
    }

    /**
     * Constructor for copy method.
     */
    protected DxfTOLERANCE( DxfTOLERANCE const_ , DocumentResolver xl ) {
        super(const_, xl);

        // The style is not assigned here; the resolver is asked for the object behind the source
        // style's handle in shared-create mode and passes it to a DimStyleSetter bound to this
        // copy.
        if ( const_.dimStyle != null ) {
            xl.emitTo( const_.dimStyle.getHandle2(), CreateMode.SharedCreate,
                       new DimStyleSetter(this));
        }
        // Point and direction go through copyOf, while the text reference is assigned directly
        // since Java strings are immutable.
        this.insertPoint        = copyOf( const_.insertPoint );
        this.text               = const_.text;
        this.xAxisDirection     = copyOf( const_.xAxisDirection );
    }

    /**
     * This class is not accepted by any AutoCAD version.
     * @see Entity#isAccepted
     */
    @Override
    protected final boolean isAccepted( AcadVersion version ) {
        return false;
    }

    /**
     * Double value setter.
     * <li>10, 20, 30: Insertion point coordinates
     * <li>11, 21, 31: X-axis direction
     * @see DxfObjectBase#visitDouble
     */
    @Override
    public final boolean visitDouble( short code, double val, DxfParseContext cxt ) {
        // Returns true for these six codes; for every other code the superclass decides and its
        // result is returned.
        switch (code) {
        case 10: case 20: case 30:
            writeDouble( insertPoint, code, val );
            return true;
        case 11: case 21: case 31:
            xAxisDirection.setCoordinate( typeForCode(code), val );
            return true;
        default:
            return super.visitDouble( code, val, cxt );
        }
    }

    /**
     * String value setter.
     * <li> 1: Text
     * <li> 3: Dimension style name
     * @see DxfObjectBase#visitString
     */
    @Override
    public final boolean visitString( short code, String val, DxfParseContext cxt ) {
        switch (code) {
        case 1:
            text = val;
            return true;
        case 3:
            // The trimmed name's lookup result is stored directly, not through setDimStyle, so no
            // reference count changes and no change event fires while parsing.
            dimStyle = getDocument().getDimStyle( val.trim() );
            return true;
        default:
            return super.visitString( code, val, cxt );
        }
    }

    /**
     * @see Entity#accept
     */
    @Override
    public final void accept( EntityVisitor v, Object o ) {
        v.visit( this, o );
    }

    /**
     * Assigns a DIMSTYLE to this TOLERANCE.
     * @param style new style; may be <b>null</b>.
     */
    public final void setDimStyle( DxfDIMSTYLE style ) {
        // Setting the same style again does nothing. Otherwise the old style's count is
        // decremented before the new one's is incremented, and null on either side skips that
        // side's count.
        if ( style != dimStyle ) {
            DxfDIMSTYLE old;
            if ( (old = dimStyle) != null ) {
                old.decrementReference();
            }
            dimStyle = style;
            if ( style != null ) {
                style.incrementReference();
            }
            // One DXF.DIMSTYLE event reports old and new style, fired only after the field and
            // counts are already updated.
            fireChange( "DXF.DIMSTYLE", old, dimStyle );
        }
    }

    /**
     * @see DxfObjectBase#getSubclassName
     */
    @Override
    public final String getSubclassName() {
        return "AcDbTolerance";
    }

    /**
     * @see DxfObjectBase#writeDxf
     */
    @Override
    public final void writeDxf( CountingGroupWriter writer ) {
        // With the document's handling flag off, nothing at all is written for this entity.
        if ( !getDocument().isHandlingFlag() ) {
            return;
        }
        
        // Group order written here: common entity data, 3 dimension style name only when a style
        // is set, 10 insertion point, 1 text, extrusion, 11 x-axis direction, then advance(4) and
        // extended data.
        writeEntity( writer, true );
        if ( dimStyle != null ) {
            writer.writeString( 3, dimStyle.getClashName() );
        }
        writer.writePoint3( 10, copyOf( insertPoint ) );
        writer.writeString( 1, text );
        writeExtrusion( writer );
        writer.writePoint3( 11, copyOf( xAxisDirection ) );
        writer.advance( 4 );
        writeExtendedData( writer );
    }

    /**
     * Creates a dimension header value reader for this TOLERANCE's dimension style.
     * 
     * @return a dimension header value reader for this TOLERANCE's dimension style;
     *   never <b>null</b>.
     */
    private HeaderValueReader createDimContext() {
        // Builds a fresh reader from the current style, this entity's extended data and the
        // document version on every call; load calls it twice.
        return new DimStyleExtension( dimStyle, getExtendedData(), getDocument().getVersion() );
    }

    /**
     * @see Entity#applyTransform
     */
    @Override
    public final void applyTransform( CurveSink results, Transform2 xform ) {
        // When load returns null, which happens when no font is found, nothing is added to the
        // results.
        TextLayout[] allLoaded;

        if ( (allLoaded = load( null )) != null ) {
            Transform2  transform;
    
            // The entity placement from build is combined with the caller's transform, and that
            // one transform is used for every layout.
            transform = xform.concatenate( build(allLoaded) );
            for ( TextLayout nextLoaded : allLoaded ) {
                BoundingBox wallet;
    
                // Each layout with a valid box contributes exactly four corner points, so the
                // results hold box corners rather than glyph outlines.
                if ( (wallet = nextLoaded.createLayout( 0 )).isValid() ) {
                    Point3  min, max;
    
                    min = wallet.getMin();
                    max = wallet.getMax();
                    // The stored min and max go through transformMatrix, while the two mixed
                    // corners, built with z 0, go through transformPoint.
                    results.addPoint( transform.transformMatrix(min) );
                    results.addPoint( transform.transformMatrix(max) );
                    results.addPoint( transform.transformPoint(new Point33(
                        min.getX(), max.getY(), 0
                    )) );
                    results.addPoint( transform.transformPoint(new Point33(
                        max.getX(), min.getY(), 0
                    )) );
                }
            }
        }
    }

    /**
     * @see DxfObjectBase#addProperties
     */
    @Override
    public final void addProperties( Collection props ) {
        // Adds four entries after the superclass's: the style shown by clash name, or an empty
        // string when unset, with code 3; insertion point with 10; text with code 1 in an array;
        // x-axis direction with 11.
        super.addProperties( props );

        props.add( DescribedValue.of(
            "infTOLERANCEdimStyle",
            (dimStyle == null) ? "" : dimStyle.getClashName(),
            dimStyle, 3
        ) );
        props.add( DescribedValue.of(
            "infTOLERANCEinsertPoint",
            insertPoint, 10
        ) );
        props.add( DescribedValue.of(
            "infTOLERANCEtext",
            text, new int[]{1}
        ) );
        props.add( DescribedValue.of(
            "infTOLERANCExAxisDirection",
            xAxisDirection, 11
        ) );
    }

    /**
     * @see FontProvider#loadFont
     */
    @Override
    public final FontLoadResult loadFont(DxfFontLoadListener listener) {
        // Wraps this entity as the layout loader together with the given listener.
        return new FontLoadResult( this, listener );
    }

    /**
     * @see TextLayoutLoader#load
     */
    @Override
    public final TextLayout[] load( DxfFontLoadListener loadList ) {

        DxfFile             doc = getDocument();
        // Rows and cells are split before any font is chosen; an empty text yields no rows and an
        // empty result array.
        String                  parsed[][] = parseTextLines();
        LinkedList<TextLayout>  jobs = new LinkedList<TextLayout>();
        HeaderValueReader       dimCxt;

        // Determine the text font.

        dimCxt = createDimContext();

        HeaderValueReader dimCxt2 = createDimContext();
        // A DIMTXSTY override names a text style; without one, or when the name does not resolve,
        // the document's standard style supplies the font.
        CodeTypes dimtxsty = dimCxt2.getOverride("DIMTXSTY");
        DxfSTYLE          dimStyle = (dimtxsty != null) ?
                getDocument().getStyle(dimtxsty.getString()) : null;
        DxfSTYLE          style = (dimStyle != null) ? dimStyle : getDocument().getStandardStyle();
        DxfFont           font = style.getFontWithBigFont();
            
        // No font means no layout at all; callers such as applyTransform then draw nothing.
        if (font == null) {
            return null;
        }

        double textH;
        String dimName;
        DxfSTYLE  dimSty;
        // A text style named by DIMSTYLE with non-zero height sets the height, otherwise DIMTXT
        // does; DIMSCALE defaults to 1. E.g. DIMTXT 2.5 and DIMSCALE 4 give textH 10, gap 2.5 and
        // rows 20 apart.
        dimName = dimCxt.readString("DIMSTYLE");
        dimSty  = (dimName != null) ? getDocument().getStyle(dimName) : null;
        textH   = (dimSty != null && dimSty.getHeight() != 0) ?
            dimSty.getHeight() : dimCxt.readDoubleZero("DIMTXT");
        textH  *= dimCxt.readDouble("DIMSCALE", 1);

        double[]            start;
        // A quarter of the text height is placed on each side of a cell's content.
        double              gap = textH * 0.25;
        // Pen position: x advances across a row, y steps down after each row.
        Point22             p = new Point22(0.0, 0.0);

        for (String[] nextLine : parsed) {

            // Holds each cell border's x: start[0] is the row's left edge and start[j+1] the right
            // edge of cell j, so there is one more entry than cells.
            start = new double[nextLine.length + 1];
            start[0] = p.x;

            LinkedList<TextLayout>  its = new LinkedList<TextLayout>();
            for ( int j = 0; j < nextLine.length; j++ ) {

                // Each cell is parsed with the MTEXT formatting codes.

                Stack<TextStyle>    styleStack = new Stack<TextStyle>();
                // Every cell restarts from the base font, height and effective color, so
                // formatting never carries over from one cell to the next.
                TextStyle           current = new TextStyle( font, textH, getEffectiveColor() );
                styleStack.push( current );
                EntityGroup         subJobs = new EntityGroup(true, false, current);
                boolean             isEscaped;
                char                next;
                StringBuilder       thisFragment = new StringBuilder();
                StringCharacterIterator iter = new StringCharacterIterator( nextLine[j] );
        
                // Character loop: a backslash arms an escape for the next character, '%' starts a
                // percent code, braces push and pop styles, and anything else is text. Before a
                // style attribute changes, the pending fragment is emitted with the old style, so
                // each TextLayout has one uniform style.
                for ( isEscaped = false, next = iter.first(); next != CharacterIterator.DONE; next = iter.next() ) {

                    if ( isEscaped ) {

                        isEscaped = false;
                        switch (next) {
                        // An escaped backslash, caret or brace is kept as a literal character.
                        case '\\': case '^': case '{': case '}':
                            thisFragment.append(next);
                            break;
                        case 'A':
                            {
                                String arg;
                                int newVal;
            
                                arg = DxfMTEXT.readUntilAny( iter, "0123456789" );
                                // The \A digits are parsed as an int; the fragment is split only
                                // when the value differs from the current alignment.
                                newVal = Integer.parseInt( arg );
                                if ( newVal != current.getAlignment() ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setAlignment( newVal );
                                }
                            }
                            break;
                        case 'C':
                            {
                                String arg;
                                Color2 newVal;
                                short valIdx;
            
                                arg = DxfMTEXT.readUntilAny( iter, "0123456789" );
                                // The \C number is turned into a Color2 by index and compared with
                                // current.getCharSet(); a different value replaces it via
                                // setCharSet.
                                newVal = Color2.ofIndex(
                                    valIdx = Short.parseShort( arg )
                                );
                                if ( !newVal.equals( current.getCharSet() ) ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setCharSet( newVal );
                                }
                            }
                            break;
                        case 'F': case 'f':
                            {
                                String arg;
                                DxfFont newVal;
            
                                // An empty \F argument returns to the base font. Otherwise parts
                                // split at vertical bars rebuild the name: 'b' and 'i' modifiers
                                // are kept silently, 'p' and 'c' are dropped with a warning,
                                // others are kept after a warning. E.g. "Arial|b1|c0" loads
                                // "Arial|b1".
                                arg = DxfMTEXT.readToSemicolon( iter );
                                if ( arg.isEmpty() ) {
                                    newVal = font;
                                } else {
                                    String[] parts = DxfMTEXT.VERTICAL_BAR_PATTERN.split(arg);
                                    StringBuilder   fontName = new StringBuilder( parts[0] );
                                    for ( int k = 1; k < parts.length; k++ ) {
                                        if ( parts[k].isEmpty() ) {
                                            continue;
                                        }
                                        switch ( parts[k].charAt(0) ) {
                                        case 'b': case 'i':
                                            break;
                                        case 'p':
                                            Debug.warning( "MTEXT pitch and family ignored: %0", parts[0] );
                                            continue;
                                        case 'c':
                                            Debug.warning( "MTEXT codepage setting ignored: %0", parts[k] );
                                            continue;
                                        default:
                                            Debug.warning( "MTEXT: Unknown font modifier: %0", parts[k] );
                                        }
                                        fontName.append("|").append( parts[k] );
                                    }
                                    // A failed load falls back to the base font, so newVal is
                                    // never null in the comparison below.
                                    if ( (newVal = getDocument().loadFont( fontName.toString(), loadList )) == null ){
                                        newVal = font;
                                    }
                                }

                                if ( !newVal.equals( current.getFont() ) ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setFont( newVal );
                                }
                            }
                            break;
                        case 'H':
                            {
                                boolean isRelative;
                                double newVal;
                                String valStr;
                                char lastch;
            
                                // A trailing x or X makes the height relative to the current size;
                                // e.g. "\H2x;" at size 10 gives 20, while "\H2;" gives 2.
                                valStr = DxfMTEXT.readToSemicolon( iter );
                                if ( (!valStr.isEmpty())
                                &&   ((lastch = valStr.charAt(valStr.length()-1)) == 'x' || lastch == 'X') ) {
                                    isRelative = true;
                                    valStr = valStr.substring(0, valStr.length()-1);
                                } else {
                                    isRelative = false;
                                }
 
                                newVal = DxfMTEXT.parseDouble( valStr );
                                if ( isRelative ) {
                                    newVal *= current.getSize();
                                }
                                if ( newVal != current.getSize() ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setSize( newVal );
                                }
                            }
                            break;
                        case 'L':
                            // Flag value 1 gates underline and value 2 gates overline, so
                            // switching to the state already in effect leaves the fragment
                            // unsplit.
                            if ( (current.getFlags() & 1) == 0 ) {
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setUnderlined(true);
                            }
                            break;
                        case 'l':
                            if ( (current.getFlags() & 1) != 0 ) {
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setUnderlined(false);
                            }
                            break;
                        case 'M':
                            // \M and \U append the single character that the DxfMTEXT helpers read
                            // from the iterator.
                            thisFragment.append( DxfMTEXT.readUnicodeEscape(iter) );
                            break;
                        case 'O':
                            if ( (current.getFlags() & 2) == 0 ) {
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setOverlined(true);
                            }
                            break;
                        case 'o':
                            if ( (current.getFlags() & 2) != 0 ) {
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setOverlined(false);
                            }
                            break;
                        case 'Q':
                            {
                                double newVal;
                                String arg;
            
                                arg = DxfMTEXT.readToSemicolon( iter );
                                // The angle is read in degrees and compared in radians; e.g. 15
                                // becomes about 0.2618.
                                newVal = Math.toRadians( DxfMTEXT.parseDouble(arg) );

                                if ( newVal != current.getSlantAngle() ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setSlantAngle( newVal );
                                }
                            }
                            break;
                        case 'T':
                            {
                                double newVal;
                                String arg;
            
                                arg = DxfMTEXT.readToSemicolon( iter );
                                newVal = DxfMTEXT.parseDouble( arg );
                                if ( newVal != current.getCharSpacingFactor() ) {
                                    if ( thisFragment.length() > 0 ) {
                                        subJobs.add( new TextRunItem(
                                            new TextLayout( thisFragment.toString(), current )
                                        ));
                                        thisFragment.setLength(0);
                                    }
                                    current.setCharSpacingFactor( newVal );
                                }
                            }
                            break;
                        case 'U':
                            thisFragment.append(DxfMTEXT.readHexChar(iter));
                            break;
                        case 'W':
                            {
                                boolean isRelative;
                                double newVal;
                                String arg;
            
                                arg = DxfMTEXT.readToSemicolon( iter );
                                // Only a lowercase x marks \W as relative to the current width
                                // factor. Factors outside 0.2 to 5.0 are dropped with a debug
                                // message; e.g. "\W3x;" at factor 2 gives 6, which is ignored.
                                if ( arg.endsWith("x") ) {
                                    isRelative = true;
                                    arg = arg.substring(0,arg.length()-1);
                                } else {
                                    isRelative = false;
                                }
                                newVal = DxfMTEXT.parseDouble(arg);
                                if ( isRelative ) {
                                    newVal *= current.getWidthFactor();
                                }
                                if ( newVal != current.getWidthFactor() ) {
                                    if ( newVal >= 0.2 && newVal <= 5.0 ) {
                                        if ( thisFragment.length() > 0 ) {
                                            subJobs.add( new TextRunItem(
                                                new TextLayout( thisFragment.toString(), current )
                                            ));
                                            thisFragment.setLength(0);
                                        }
                                        current.setWidthFactor( newVal );
                                    } else {
                                        Debug.standard( "Ignoring aspect ratio of " + newVal );
                                    }
                                }
                            }
                            break;
                        case '~': // Unbreakable blank
                            // \~ becomes a no-break space, U+00A0.
                            thisFragment.append('\u00A0');
                            break;
                        default:
                            // An unknown selector is logged and both it and the backslash are
                            // dropped.
                            Debug.warning( "Unknown escape selector for TOLERANCE escape: \\" + next );
                        }
                    } else if ( next == '%' ) {
                        // A lone '%' is kept, and stepping back lets the following character be
                        // read normally by the next loop pass.
                        if ( iter.next() != '%' ) {
                            thisFragment.append('%');
                            iter.previous();
                        } else {
                            // After "%%", digits form a character code and unknown letters fall to
                            // the default branch. Stepping back there hands the next character to
                            // the main loop, so "%%" before an unknown letter vanishes.
                            switch ( next = iter.next() ) {
                            default:
                                if ( next >= '0' && next <= '9' ) {
                                    // Up to three decimal digits give a character code
                                    int     numNum = 3;
                                    char    cVal = (char)(next - '0');
            
                                    // Reads at most three digits; e.g. "%%065" builds 65, which
                                    // goes as a byte through the document's encoding mapper. The
                                    // loop always reads one character past the digits, which the
                                    // previous() below returns.
                                    for ( char digit = iter.next(); digit >= '0' && digit <= '9' && --numNum > 0; digit = iter.next() ) {
                                        cVal = (char)(cVal*10 + (digit - '0'));
                                    }
                                    thisFragment.append( Unicode.decode(
                                        (byte)cVal,
                                        doc.getEncoding().getMapper()
                                    ) );
                                }
                                iter.previous();
                                break;
                            case '%': thisFragment.append('%'); break;
                            // %%o and %%u toggle overline and underline, flushing pending text so
                            // it keeps the old state.
                            case 'O': case 'o':
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setOverlined( !current.isOverlined() );
                                break;
                            case 'U': case 'u':
                                if ( thisFragment.length() > 0 ) {
                                    subJobs.add( new TextRunItem(
                                        new TextLayout( thisFragment.toString(), current )
                                    ));
                                    thisFragment.setLength(0);
                                }
                                current.setUnderlined( !current.isUnderlined() );
                                break;
                            case 'D': case 'd':
                                // %%d, %%p and %%c append the degree sign, plus-minus sign and ø.
                                thisFragment.append( '\u00B0' );
                                break;
                            case 'P': case 'p':
                                thisFragment.append( '\u00b1' );
                                break;
                            case 'C': case 'c':
                                thisFragment.append( '\u00f8' );
                                break;
                            }
                        }
                    } else switch (next) {
                    case '\\':
                        isEscaped = true;
                        break;
                    case '{':
                        // A copy of the current style is pushed while current keeps changing; the
                        // matching '}' pops that copy, restoring the attributes in force before
                        // the brace.
                        styleStack.push( new TextStyle(current) );
                        break;
                    case '}':
                        // Once the stack is empty, a '}' falls through and is kept as text.
                        if ( !styleStack.isEmpty() ) {
                            if ( thisFragment.length() > 0 ) {
                                subJobs.add( new TextRunItem(
                                    new TextLayout( thisFragment.toString(), current )
                                ));
                                thisFragment.setLength(0);
                            }
                            current = styleStack.pop();
                            break;
                        }
                        // Fall through
                    default:
                        thisFragment.append(next);
                    }
                }

                // Text after the last style change is flushed so it is not lost at the cell's end.
                if ( thisFragment.length() > 0 ) {
                    subJobs.add( new TextRunItem(
                        new TextLayout( thisFragment.toString(), current )
                    ));
                    thisFragment.setLength(0);
                }

                // addVertex receives the pen after the left gap; the right gap follows and the
                // resulting x is recorded as this cell's right border.
                p.x += gap;
                subJobs.addVertex( p, textH );
                p.x += gap;
                start[j+1] = p.x;

                // The cell's runs join the row list, and the row is then positioned as a whole.
                subJobs.collectInto( its );
            }

            BoundingBox lineBox = new BoundingBox();

            for ( TextLayout nextIt : its ) {
                // The same layout objects go into jobs, so the vertical move below also affects
                // the returned array.
                lineBox.include( nextIt.createLayout( 3 ) );
                jobs.add( nextIt );
            }
            // Only rows with a valid box are moved and framed. The jump puts the row's top at the
            // pen's y; e.g. pen y -20 and box top 7 give a shift of -27.
            if ( lineBox.isValid() ) {
                Vector22  jump = new Vector22(0,
                        p.y - lineBox.getMax().getY()
                );
                for ( TextLayout nextIt : its ) {
                    nextIt.moveBy( jump.x, jump.y );
                }

                // Frame lines around the cells of this row
                TextLayout      deco;
                // An empty-text layout carries only the frame lines, offset to the row's y.
                deco = new TextLayout("", new TextStyle( font, textH, getEffectiveColor() ));
                deco.setOffset(0, p.y);
                // With textH 10 the frame runs from y -10 to 10: two horizontal lines across all
                // cells and one vertical line at each border in start.
                double      lowY = -textH;
                deco.addDecorationLine( new Line2D.Double( start[0], textH, start[start.length-1], textH ) );
                deco.addDecorationLine( new Line2D.Double( start[0], lowY, start[start.length-1], lowY ) );
                for ( double nextX : start ) {
                    deco.addDecorationLine( new Line2D.Double( nextX, lowY, nextX, textH ) );
                }

                jobs.add( deco );
            }

            // The next row starts at x 0, two text heights lower, which matches the frame height.
            p.x = 0;
            p.y -= textH * 2;
        }

        // Order is row by row: a row's cell runs, then its frame if one was built.
        return jobs.toArray(new TextLayout[jobs.size()]);
    }

    @Override
    public final Transform2 build( TextLayout[] ignored ) {
        // Axes: x from xAxisDirection, z from the extrusion, and y = z cross x, taken before
        // normalizing. E.g. x (1,0,0) with extrusion (0,0,1) gives y (0,1,0), so only the
        // translation to the insertion point remains.
        Vector32    ux=copyOf(xAxisDirection), uy, uz;
        Point33     origin;
        
        uz = new Vector32(getExtrusion());
        uy = uz.cross(ux);
        origin = copyOf(insertPoint);
        ux.normalizeInPlace();
        uy.normalizeInPlace();
        uz.normalizeInPlace();
        
        // Each column holds one axis, and the last column is the insertion point as origin.
        return new AffineTransform3D(
            ux.x, uy.x, uz.x, origin.x,
            ux.y, uy.y, uz.y, origin.y,
            ux.z, uy.z, uz.z, origin.z
        );
    }

    @Override
    public final Collection collect( TextLayout[] jobs ) {
        return null;
    }

    @Override
    public final Transform2 getBaseTransform() {
        return Transform2.IDENTITY;
    }

    /**
     * Returns the text without formatting codes, cells separated by '|'
     * and rows by line breaks.
     */
    @Override
    public final String getFontName() {
        // Each row opens with '|' and every cell is followed by one; e.g. cells whose stripped
        // form is A and B, then C, give "|A|B|", a newline, "|C|".
        StringBuilder           result = new StringBuilder();
        String                  parsed[][] = parseTextLines();

        for (int i = 0; i < parsed.length; i++) {
            result.append( '|' );
            for ( int j = 0; j < parsed[i].length; j++ ) {
                result.append(DxfMTEXT.stripFormatting(getDocument().getEncoding(),parsed[i][j]));
                result.append('|');
            }
            if ( i < parsed.length - 1 ) {
                result.append('\n');
            }
        }

        return result.toString();
    }
    
    /**
     * "%%v" separates cells and '\n' separates rows. Empty fragments and empty rows are discarded,
     * so "A%%v%%vB" gives two cells and blank lines give no row. E.g. "A%%vB\nC" gives
     * {{A,B},{C}}.
     */
    private String[][] parseTextLines() {
        LinkedList<String[]>    parsed = new LinkedList<String[]>();
        LinkedList<String>      current = new LinkedList<String>();
        StringBuilder           fragment = new StringBuilder();
        char                    ch;
        
        for (int i = 0, len = text.length(); i < len; i++) {
            switch ((ch = text.charAt(i))) {
            case '%':
                // Adding 2 here plus the loop's own increment skips all three characters of the
                // separator; a '%' not starting "%%v" stays in the cell.
                if ( text.substring(i).startsWith("%%v") ) {
                    if ( fragment.length() > 0 ) {
                        current.add( fragment.toString() );
                        fragment.setLength(0);
                    }
                    i+=2;
                } else {
                    fragment.append(ch);
                }
                break;
            case '\n':
                if ( fragment.length() > 0 ) {
                    current.add( fragment.toString() );
                    fragment.setLength(0);
                }
                // A line holding no cells adds nothing, so row count equals the non-empty lines.
                if ( !current.isEmpty() ) {
                    parsed.add(current.toArray(new String[current.size()]));
                }
                current.clear();
                break;
            default:
                fragment.append(ch);
            }
        }

        // The last line needs no trailing newline; its pending fragment and cells are added here.
        if ( fragment.length() > 0 ) {
            current.add( fragment.toString() );
            fragment.setLength(0);
        }
        if ( !current.isEmpty() ) {
            parsed.add(current.toArray(new String[current.size()]));
        }
        
        return parsed.toArray(new String[parsed.size()][]);
    }
    
    /**
     * @see DxfObjectBase#getTypeName2
     */
    @Override
    public final String getTypeName() {
        return "TOLERANCE";
    }

    /**
     * @see Entity#getEntityType
     */
    @Override
    public final EntityType getEntityType() {
        return EntityVisitor.toleranceType;
    }

    /**
     * @see DxfObjectBase#onActivate
     */
    @Override
    protected final void onActivate() {
        super.onActivate();
        if ( isLocked() ) {
            // The dimstyle table listener is registered only while the entity is locked.
            // Deactivation removes listeners for this entity only if isLocked is also true then,
            // and does so before the superclass deactivates.
            getDocument().getTables().getDimstyleTable().addObserver(new TolerancePatchListener(this));
        }
    }

    /**
     * @see DxfFileBase#onDeactivate
     */
    @Override
    protected final void onDeactivate() {
        if ( isLocked() ) {
            getDocument().getTables().getDimstyleTable().removeListenersFor( this );
        }
        super.onDeactivate();
    }

    /**
     * @see de.torrino.dxf.file.DxfObjectBase#createCopy
     */
    @Override
    protected final DxfObjectBase createCopy( DocumentResolver xl ) {
        // Copies go through the copy constructor, which resolves the style through the resolver.
        return new DxfTOLERANCE( this, xl );
    }

    //#############################################################################################

    // Instance data:
    
    private Point33             insertPoint = new Point33();
    /**
     * Set from group code 1 and written back as code 1; load and getFontName split it into rows
     * and cells.
     */
    private String              text;
    /**
     * Defaults to the x axis. build normalizes it after the cross product, so its length has no
     * effect on the placement.
     */
    private Vector32            xAxisDirection = new Vector32(1,0,0);


    /**
     * Counted through setDimStyle, but assigned directly while parsing. Copies resolve it by
     * handle; load reads it through createDimContext.
     */
    DxfDIMSTYLE dimStyle;
}
