/*
 * Reads ACIS 7.0 text, where a string length may be written as '@N'; the '@' is dropped and N
 * characters follow. The '$' index handling is inherited, and both rules pass on to subtype
 * readers.
 */
package unnamed;

final class PrefixedStringReader extends DollarIndexReader {
	public PrefixedStringReader(ObjectTable table, int index, TextCursor cursor) {
		super(table, index, cursor);
	}

	@Override
	public final String readString() throws AcisException {
		String token;
		try {
			token = nextToken();
			if (token.charAt(0) == '@')
				token = token.substring(1);
			return readSizedString(Integer.parseInt(token));
		} catch (NumberFormatException nfe) {
			throw new AcisException("String length broken!", nfe);
		}
	}

	@Override
	protected final AcisReader createSubReader(TextCursor cursor) {
		return new PrefixedStringReader(table, version, cursor);
	}

}
