package unnamed;

/**
 * A converter from DXF encoded text into a local string.
 */
public interface StringDecoder
{
	/**
	 * Shared instances. UNICODE runs Unicode.decode before the plain step.
	 */
	StringDecoder PLAIN   = new PlainStringDecoder();
	StringDecoder UNICODE = new UnicodeStringDecoder();

	/**
	 * Convert a string from DXF encoding into a local string.
	 *
	 * @param s the string
	 * @return the local string
	 */
	String decode(String s);

}
