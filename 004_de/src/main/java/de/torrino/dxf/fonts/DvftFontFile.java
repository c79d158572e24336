package de.torrino.dxf.fonts;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A DVFT font file (.dvft)
 *
 */
public class DvftFontFile extends AbstractBasicDxfFont
{
    /**
     * Magic bytes at the start of a dvft file.
     */
    private static byte[] magic = new byte[]{ 'D', 'V', 'F', 't' };

    /**
     * Font scale. This affects the text height.
     */
    private float scale;
    /**
     * Map of char shapes using code units (as Integers) as keys.
     */
    private Map shapes;

    /**
     * Reads and constructs a new DVFT font.
     *
     * @param fileName        the file name that the font is loaded from. It should be something like
     *                        <code>/fonts/roman1</code>. The extension and path will be cut
     *                        and the rest is used as the font name.
     * @param description     the font description
     * @param inputDataStream the stream used to read the font data
     * @throws IOException if the file cannot be read
     */
    public DvftFontFile( String fileName, String description, InputStream inputDataStream ) throws IOException
    {
        super( fileName, description );

        // First consume magic
        byte[] m = new byte[magic.length];
        // A single read may return fewer bytes than requested; that case is rejected as not a font
        // file.
        if( inputDataStream.read( m ) < m.length ) throw new IOException( "No font file!" );
        for( int i = 0; i < magic.length; i++ )
        {
            if( m[i] != magic[i] ) throw new IOException( "No font file!" );
        }

        // Skip the version number stored as a float value
        readFloat( inputDataStream );

        // Read the scale value
        scale = readFloat( inputDataStream );

        // Read all shapes
        int shapeCount = readUnsignedShort( inputDataStream );
        // With load factor 1.5 and capacity shapeCount, the resize threshold stays above
        // shapeCount, so filling the map never resizes it.
        shapes = new HashMap( shapeCount, 1.5f );
        for( int i = 0; i < shapeCount; i++ )
        {
            DxfCharShape shape = new DxfCharShape( inputDataStream );
            // A later shape with the same char code replaces an earlier one.
            shapes.put( shape.getCode(), shape );
        }
    }


    @Override
    public final CharShape getCharShape( int codePoint, double height )
    {
        // Shapes are stored at height 1; any other height gets a scaled wrapper.
        BasicCharShape result = (BasicCharShape)shapes.get( new Integer( codePoint ) );
        return result == null ? null : height != 1.0d ? new ScaledCharShape( result, height ) : result;
    }

    @Override
    public final CharShape getCharShapeOrDefault( int codePoint, double height, CharShape defaultShape )
    {
        CharShape shape = getCharShape( codePoint, height );
        return shape == null ? defaultShape : shape;
    }

    /*==================================================================================================================
     * Input helpers.
     */

    /**
     * Read an unsigned 2-byte <code>short</code> from the stream, in Network Byte Order
     * (== <code>DataInput.readUnsignedShort()</code>.
     *
     * @param inputDataStream the stream used to read the font data
     * @return the value read
     * @throws IOException when the underlying stream sends one
     */
    protected static int readUnsignedShort( InputStream inputDataStream ) throws IOException
    {
        int c1 = inputDataStream.read();
        int c2 = inputDataStream.read();
        // If either read returned -1 at end of stream, the OR is negative.
        if( ( c1 | c2 ) < 0 ) throw new EOFException();

        // Big-endian order: the bytes 0x01 0x02 give 258.
        return ( c1 << 8 ) | c2;
    }

    /**
     * Read a float from the stream in Network Byte Order.
     *
     * @param inputDataStream the stream used to read the font data
     * @return the value read
     * @throws IOException when the underlying stream sends one
     */
    protected static float readFloat( InputStream inputDataStream ) throws IOException
    {
        // Java evaluates operands left to right, so the high 16 bits are read first; the two
        // halves form the raw float bits.
        return Float.intBitsToFloat( ( readUnsignedShort( inputDataStream ) << 16 ) | readUnsignedShort( inputDataStream ) );
    }

    /*==================================================================================================================
     * Font attributes.
     */

    @Override
    public final double getBaseOffset( double height )
    {
        // Fixed ascent relative to the height
        return height * -1.6666666666666667;
    }

    @Override
    public final double getAscent2( double height )
    {
        // The text height scales with the file's scale value; scale 0.8 at height 10 gives 8.
        return scale * height;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final Set getDefinedCodes()
    {
        // Returns the map's key set view, not a copy.
        return shapes.keySet();
    }

    @Override
    public final boolean containsChar( int charCode )
    {
        return shapes.containsKey( charCode );
    }

    @Override
    public String toString()
    {
        return String.format( "DVFT font %s", getName() );
    }
}
