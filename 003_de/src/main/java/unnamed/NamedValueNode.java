/*
 * Entity whose name comes from its constructor and whose fields and index belong to a wrapped
 * child, which it locks on construction. After the child's fields, it reads a raw subtype string
 * and writes it back with writeName.
 */
package unnamed;

/**
 * An element that wraps another element and has a name.
 *
 */
public final class NamedValueNode extends EdgeLikeEntity {
	private final String name;
	private final EntityKind child;
	private String value;

	public NamedValueNode(final String name, final EntityKind child) {
		this.name = name;
		this.child = child;
		child.lock();
	}

	@Override
	protected final void readFields(final AcisReader reader) throws AcisException {
		this.child.readFields(reader);
		this.value = reader.readRawSubtype();
	}

	@Override
	protected final void writeFields(final AcisSink sink) {
		this.child.writeFields(sink);
		sink.writeName(this.value);
	}

	@Override
	public final int getIndex() {
		// The wrapper keeps no index of its own; get and set both go to the child.
		return this.child.getIndex();
	}

	@Override
	public final void setIndex(final int index) {
		this.child.setIndex(index);
	}

	@Override
	public final String getName() {
		return this.name;
	}
}
