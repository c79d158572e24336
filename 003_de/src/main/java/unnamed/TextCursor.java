/*
 * Walks a record string, splitting on whitespace and keeping a position that rests on the start of
 * the next token or at the end.
 */
package unnamed;

/**
 * This class separates a data record into tokens (white-space separated words).
 * 
 */
final class TextCursor {
	private final int length;
	private final String text;
	private int position;

	TextCursor(String text) {
		this.text = text;
		length = text.length();
		position = 0;
		skipWhitespace();
	}

	private void skipWhitespace() {
		while (position < length) {
			if (!Character.isWhitespace(text.charAt(position)))
				break;
			position += 1;
		}
	}

	final String readToken() {
		if (position < length) {
			int start = position++;
			for (;;) {
				if (position >= length)
					break;
				if (Character.isWhitespace(text.charAt(position)))
					break;
				position++;
			}
			final String result = text.substring(start, position);
			skipWhitespace();
			return result;
		} else
			return null;
	}

	final String readBytes(int size) {
		// A negative size or one past the end returns null without moving; otherwise the
		// characters are taken as they are, spaces included.
		if ((size < 0) || (position + size > length))
			return null;
		String result = text.substring(position, position + size);
		position += size;
		skipWhitespace();
		return result;
	}

	final String readUntilMarker() {
		int start = position;
		String str = readToken();
		while (str != null) {
			if (AcisReader.RECORD_END.equals(str))
				break;
			str = readToken();
		}
		if (str == null)
			return null;
		// Steps back to the '#' so the next readToken returns it; the text returned stops one
		// character before it, dropping the separator.
		while (text.charAt(--position) != '#')
			;
		return text.substring(start, position - 1);
	}

	final char peekChar() {
		if (position < length) {
			return text.charAt(position);
		} else
			return 0;
	}

	final TextCursor subtypeCursor() throws AcisException {
		String str = readToken();
		if (!"{".equals(str))
			throw new AcisException(
				"Subtype start marker '{' expected, but found '" + str + "'!");
		int level = 1;
		int mark1 = position, mark2 = position;
		// Nesting is counted so inner braces stay inside; mark2 is taken before each token, so the
		// final '}' is left out. Example: '{ a { b } c }' yields 'a { b } c '.
		while (level > 0) {
			mark2 = position;
			str = readToken();
			if ("}".equals(str))
				--level;
			else if ("{".equals(str))
				++level;
			else if (str == null || AcisReader.RECORD_END.equals(str))
				throw new AcisException(
					"Subtype end not found in record, nesting level is " + level);
		}
		return new TextCursor(text.substring(mark1, mark2));
	}

	@Override
	public final String toString() {
		return text.substring(position);
	}

}
