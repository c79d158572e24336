/*
 * Builds ACIS text in a string buffer, with each value followed by a space and each record closed
 * by '#' and a newline. The version given at construction, or later through setVersion, decides
 * whether enums and flags are written as names or as numbers.
 */
package unnamed;

class AcisTextWriter
	implements AcisSink {
	private int version;
	private final boolean indexed;
	protected final StringBuilder buffer = new StringBuilder();

	public AcisTextWriter(int version, boolean indexed) {
		this.version = version;
		this.indexed = indexed;
	}

	public final void setVersion(int version) {
		this.version = version;
	}

	@Override
	public final String getText() {
		return buffer.toString();
	}

	@Override
	public final void writeIndex(int index) {
		// Sequence numbers are written as '-N'; AcisTokenReader.readIntOr sees the leading '-' and
		// gives back N.
		if (indexed)
			buffer.append("-").append(index).append(' ');
	}

	@Override
	public final void writeInt(int num) {
		buffer.append(num).append(' ');
	}

	@Override
	public void writeReference(EntityKind entity) {
		if (entity != null)
			buffer.append(entity.getIndex());
		else
			buffer.append("-1");
		buffer.append(' ');
	}

	@Override
	public final void writeDouble(double d) {
		// Whole values drop the fraction: 2.0 is written as 2 while 2.5 stays 2.5.
		long l = (long) d;
		if (l == d)
			buffer.append(l).append(' ');
		else
			buffer.append(d).append(' ');
	}

	@Override
	public void writeString(String str) {
		writeInt(str.length());
		writeToken(str);
	}

	@Override
	public final void writeEnum(String[] values, int vidx) {
		// Version 1.5 encodes as 105; from any later version the enum name is written, otherwise
		// its position.
		if (version > AcisConstants.version1_5b)
			writeToken(values[vidx]);
		else
			writeInt(vidx);
	}

	@Override
	public final void writeFlag(BinaryChoice codec, boolean b) {
		if (version > AcisConstants.version1_5b)
			writeToken(codec.toText(b));
		else
			writeInt(b ? 1 : 0);
	}

	@Override
	public final void writeToken(String token) {
		buffer.append(token).append(' ');
	}

	@Override
	public final void writeName(String raw) {
		buffer.append(raw);
	}

	@Override
	public final void endRecord() {
		buffer.append('#');
		writeTerminator();
	}

	@Override
	public final void writeTerminator() {
		buffer.append('\n');
	}

	@Override
	public final void writeMarker() {
		buffer.append('{').append(' ');
	}

	@Override
	public final void writeBreak() {
		buffer.append('}').append(' ');
	}

	@Override
	public final int getVersion() {
		return version;
	}

}
