/*
 * Reads typed values from a TextCursor one whitespace-separated token at a time, turning parse
 * failures and running out of tokens into AcisException. Entity lookups pass through to the shared
 * ObjectTable, and nested subtypes get a reader on a cursor limited to the text between braces.
 * Subclasses change how indices and strings are read and override createSubReader so nested
 * readers keep those rules.
 */
package unnamed;

/**
 * Instances of this class handle a stream of text tokens which corresponds to an ACIS data section.
 */
class AcisTokenReader implements AcisReader {
	protected final ObjectTable table;
	protected final int version;
	private final TextCursor tokens;

	public AcisTokenReader(ObjectTable table, int version, TextCursor tokens) {
		this.table = table;
		this.version = version;
		this.tokens = tokens;
	}

	/**
	 * A missing token means the record ended early, so it is an error here rather than null as in
	 * readToken.
	 */
	protected final String nextToken() throws AcisException {
		String token;
		if ((token = this.tokens.readToken()) == null)
			throw new AcisException();
		return token;
	}

	protected final String readSizedString(int length) throws AcisException {
		String str;
		if ((str = this.tokens.readBytes(length)) == null)
			throw new AcisException();
		return str;
	}

	@Override
	public final int readIntOr(int alt) throws AcisException {
		int result;
		// Only a token starting with '-' is consumed; the sign is dropped, so '-7' yields 7, and
		// any other token is left unread and alt is returned.
		if (this.tokens.peekChar() == '-') {
			try {
				result = Integer.parseInt(nextToken());
			} catch (NumberFormatException nfe) {
				throw new AcisException("Broken SAT sequence number", nfe);
			}
			return -result;
		}
		return alt;
	}

	@Override
	public final int readInt() throws AcisException {
		try {
			return Integer.parseInt(nextToken());
		} catch (NumberFormatException nfe) {
			throw new AcisException("Broken integer number!", nfe);
		}
	}
	
	@Override
	public final int readIntValue() throws AcisException {
		return readInt();
	}

	@Override
	public int readIndex() throws AcisException {
		try {
			return Integer.parseInt(nextToken());
		} catch (NumberFormatException nfe) {
			throw new AcisException("Broken index number!", nfe);
		}
	}

	@Override
	public final double readDouble() throws AcisException {
		String str = nextToken();
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			throw new AcisException("Broken double value!", nfe);
		}
	}

	@Override
	public final Vector3 readVector() throws AcisException {
		double x = readDouble();
		double y = readDouble();
		double z = readDouble();
		return new Vector33(x, y, z);
	}

	@Override
	public final Point3 readPoint() throws AcisException {
		double x = readDouble();
		double y = readDouble();
		double z = readDouble();
		return new Point32(x, y, z);
	}

	@Override
	public String readString() throws AcisException {
		try {
			// The length token counts the characters read directly after it, so a string may
			// contain spaces.
			return readSizedString(Integer.parseInt(nextToken()));
		} catch (NumberFormatException nfe) {
			throw new AcisException("String length broken!", nfe);
		}
	}

	@Override
	public final int readEnum(String[] strs) throws AcisException {
		String token = nextToken();
		// Names are tried first; a token that matches none is taken as the numeric position, so
		// both name and number encodings read.
		for (int iidx = strs.length - 1; iidx >= 0; --iidx) {
			if (token.equals(strs[iidx]))
				return iidx;
		}
		try {
			return Integer.parseInt(token);
		} catch (NumberFormatException nfe) {
			throw new AcisException("Unexpected enum value '" + token + "'!");
		}
	}

	@Override
	public final boolean readFlag(BinaryChoice codec) throws AcisException {
		String token = nextToken();
		try {
			return codec.parse(token);
		} catch (AcisException ae) {
			// When the codec rejects the token, a lone 0 or 1 is still accepted, covering versions
			// that wrote flags as integers.
			if (token.length() == 1) {
				switch (token.charAt(0)) {
					case '0' :
						return false;
					case '1' :
						return true;
				}
			}
			throw ae;
		}
	}

	@Override
	public final String readToken() {
		String token = tokens.readToken();
		// The end-of-data word reads as null, the same as running out of text.
		return "End-of-ACIS-data".equals(token) ? null : token;
	}

	@Override
	public final String readRawSubtype() {
		return this.tokens.readUntilMarker();
	}

	@Override
	public final void expectRecordEnd() throws AcisException {
		String token;
		if (((token = nextToken()).length() != 1) || (token.charAt(0) != '#')) {
			throw new AcisException("Not an end-of-record");
		}
	}

	@Override
	public final int getVersion() {
		return this.version;
	}

	@Override
	public final EntityKind getNode(int link) {
		return table.getNode(link);
	}

	@Override
	public final void putListener(int link, EntityHandle oldNode) {
		table.putListener(link, oldNode);
	}

	@Override
	public final AcisReader openSubtype() throws AcisException {
		// Subclass hooks keep the same version and prefix rules inside nested subtypes.
		return createSubReader(this.tokens.subtypeCursor());
	}

	/**
	 * Base readers make base sub-readers; subclasses return their own type.
	 */
	protected AcisReader createSubReader(TextCursor cursor) {
		return new AcisTokenReader(table, version, cursor);
	}

	@Override
	public String toString() {
		return this.tokens.toString();
	}

}
