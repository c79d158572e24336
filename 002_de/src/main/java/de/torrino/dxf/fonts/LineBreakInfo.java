package de.torrino.dxf.fonts;

import java.io.BufferedInputStream;
import java.io.CharArrayWriter;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.InflaterInputStream;

/**
 * A class that stores information about the possible line breaking positions.
 */
public class LineBreakInfo
{
	/**
	 * Four ASCII bytes that the inflated data must start with; they are compared one at a time
	 * before anything else is read.
	 */
	private static final byte[] MAGIC_HEADER = {(byte) 'L', (byte) 'B', (byte) 'D', (byte) 'T'};
	private final Map breakTypes;

	// --- Constructor -------------------------------------------------------
    public LineBreakInfo()
    {
        super();
        this.breakTypes = new TreeMap();
    }
    
    // --- public interface --------------------------------------------------
    /**
     * Loads the break information from the data in <code>in</code>. The break data is expected to be compressed with zip-deflate.
     * The stream will be closed when this method is finished.
     * @param in the input stream to read the data from.
     * @throws IOException in case of problems with the stream or the data.
     */
    public final void load(final InputStream in) throws IOException
    {
    	this.breakTypes.clear();
    	// The whole stream is inflated first, so the magic bytes and version are read from the
    	// decompressed data, not the raw file.
    	final InputStream inFiltered = new InflaterInputStream(new BufferedInputStream(in));
        final DataInputStream dataIn = new DataInputStream(inFiltered);
    	try
    	{
    		// magic:
    		for (final byte aMAGIC_HEADER : MAGIC_HEADER)
    		{
    			if (dataIn.readByte() != aMAGIC_HEADER)
    			{
    				throw new IOException("Not a line break data file!");
    			}
    		}
    		// version:
    		final byte version = dataIn.readByte();
    		if (version != 0)
    		{
    			throw new IOException("Unsupported version of line break data file: " + version);
    		}
    		// UCD version:
    		final CharArrayWriter cOut = new CharArrayWriter(64);
    		char ch;
    		// The version text is stored as two-byte chars ending in a zero char; hitting end of
    		// stream first raises an EOFException.
    		while ((ch = dataIn.readChar()) != 0)
    		{
    			cOut.write(ch);
    		}
    		final String ucdVersion = cOut.toString();
    		// mappings:
    		final int mappingCount = dataIn.readInt();
    		for (int i = 0; i < mappingCount; i++)
    		{
    			final int c = dataIn.readInt();
    			final byte lbtIndex = dataIn.readByte();
    			// The stored byte is used directly as a position in getTypes(), so it must fall
    			// inside that array.
    			final Unicode.LineBreakType lbt = Unicode.LineBreakType.getTypes()[lbtIndex];
    			this.breakTypes.put(c, lbt);
    		}
    	}
        finally
        {
            // Closing the outermost stream also closes the inflater, the buffer and the caller's
            // stream.
            dataIn.close();
        }
    }

	/**
	 * Returns the line break type of character <code>c</code>.
	 * @param c the character to lookup.
	 * @return the line break type of this character.
	 */
	public final Unicode.LineBreakType getLineBreakType(final char c)
	{
		// The char is widened to int so its boxed key equals the Integer keys stored by load;
		// unmapped characters give null.
		return (Unicode.LineBreakType) this.breakTypes.get((int) c);
	}
}
