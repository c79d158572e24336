/*
 * Reads indices that may carry a '$' prefix, as DollarWriter writes them, and passes this rule on
 * to subtype readers.
 */
package unnamed;

class DollarIndexReader extends AcisTokenReader {
	public DollarIndexReader(ObjectTable table, int index, TextCursor cursor) {
		super(table, index, cursor);
	}

	@Override
	public final int readIndex() throws AcisException {
		try {
			String token = nextToken();
			// '$-1', which DollarWriter writes for a null reference, parses as -1.
			if (token.charAt(0) == '$')
				token = token.substring(1);
			return Integer.parseInt(token);
		} catch (NumberFormatException nfe) {
			throw new AcisException("Broken index number!", nfe);
		}
	}

	@Override
	protected AcisReader createSubReader(TextCursor cursor) {
		return new DollarIndexReader(table, version, cursor);
	}

}
