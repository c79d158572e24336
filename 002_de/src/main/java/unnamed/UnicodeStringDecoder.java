package unnamed;

import de.torrino.dxf.fonts.Unicode;

/**
 * A decoder which converts the text with {@link Unicode} before the plain decoding.
 */
final class UnicodeStringDecoder extends PlainStringDecoder
{
	/**
	 * Decode a string.
	 *
	 * @param s the string
	 * @return the decoded string
	 */
	@Override
	public final String decode(String s)
	{
		// Order matters: Unicode decoding runs first, then the inherited plain decoding.
		s = Unicode.decode(s);
		return super.decode(s);
	}
}
