/*
 * Writes strings with an '@' before their length, but only once this writer has written a
 * reference.
 */
package unnamed;

final class PrefixedWriter
	extends DollarWriter {
	/**
	 * True until the first reference is written; while true, strings get no '@'.
	 */
	private boolean prefix = true;
	
	public PrefixedWriter(int version, boolean indexed) {
		super(version, indexed);
	}

	@Override
	public final void writeString(String str) {
		if (!prefix)
			buffer.append('@');
		super.writeString(str);
	}

	@Override
	public final void writeReference(EntityKind ent) {
		prefix = false;
		super.writeReference(ent);
	}

}
