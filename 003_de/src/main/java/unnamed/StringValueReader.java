/*
 * ValueReader2 over one in-memory string. Each numeric read parses the whole text, and a
 * NumberFormatException becomes a DxfFileException with "err!Format" and the NOT_AVAILABLE
 * placeholder.
 */
package unnamed;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.fonts.Unicode.UnicodeMapper;

public final class StringValueReader implements ValueReader2
{
	public StringValueReader(final String value)
	{
		text = value;
	}

	/** Der entsprechende Text */
	private final String text;
	
	@Override
	public final String readString(final UnicodeMapper mapper)
	{
		final byte[] chars = new byte[text.length()];
		for (int i = 0; i < chars.length; i++)
		{
			// Each char is cut to its low 8 bits before decoding, so chars above 255 lose their
			// high byte, e.g. U+0141 turns into 0x41.
			chars[i] = (byte) text.charAt(i);
		}
		
		return mapper.decode(chars, 0, chars.length);
	}

	@Override
	public final String readRawString()
	{
		return text;
	}

	@Override
	public final byte[] readBytes() throws DxfFileException
	{
		// Two hex digits make one byte, so an odd trailing digit is dropped, e.g. "A1F" yields
		// only 0xA1.
		final byte[] data = new byte[text.length() / 2];
		try
		{
			for (int i = 0; i < data.length; i++)
			{
				// Parsing through a short lets "FF" (255) fit, and the cast then stores it as the
				// byte -1.
				data[i] = (byte)Short.parseShort(text.substring(2*i, 2*i + 2), 16);
			}
		}
		catch (NumberFormatException e)
		{
			throw new DxfFileException("err!Format", NOT_AVAILABLE); //$NON-NLS-1$
		}
		
		return data;
	}
	
	@Override
	public final double readDouble() throws DxfFileException
	{
		try
		{
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e)
		{
			throw new DxfFileException("err!Format", NOT_AVAILABLE); //$NON-NLS-1$
		}
	}
	
	@Override
	public final short readShort() throws DxfFileException
	{
		try
		{
			// Text outside -32768 to 32767 also fails here and ends up as a DxfFileException.
			return Short.parseShort(text);
		}
		catch (NumberFormatException e)
		{
			throw new DxfFileException("err!Format", NOT_AVAILABLE); //$NON-NLS-1$
		}
	}

	@Override
	public final int readInt() throws DxfFileException
	{
		try
		{
			return Integer.parseInt(text);
		}
		catch (NumberFormatException e)
		{
			throw new DxfFileException("err!Format", NOT_AVAILABLE); //$NON-NLS-1$
		}
	}

	@Override
	public final long readLong() throws DxfFileException
	{
		try
		{
			return Long.parseLong(text);
		}
		catch (NumberFormatException e)
		{
			throw new DxfFileException("err!Format", NOT_AVAILABLE); //$NON-NLS-1$
		}
	}

	@Override
	public final boolean readBoolean() throws DxfFileException
	{
		// Any nonzero short counts as true, e.g. "2" gives true, while non-numeric text throws as
		// in readShort.
		return readShort() != 0;
	}

	/** Platzhalter fuer nicht verfuegbare Werte in Fehlermeldungen */
	private static final Object NOT_AVAILABLE = "<n.a.>"; //$NON-NLS-1$
}
