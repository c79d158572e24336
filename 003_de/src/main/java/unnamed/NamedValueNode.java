package unnamed;

/**
 * An element that wraps another element and has a name.
 *
 */
public final class NamedValueNode extends EdgeLikeEntity {
	private final String name;
	private final EntityKind child;
	private String value;

	/**
	 * The wrapper shares the child's record. Reading, writing, size and index all go to the child,
	 * and a raw subtype string follows the child's fields.
	 */
	public NamedValueNode(final String name, final EntityKind child) {
		this.name = name;
		this.child = child;
		child.link();
	}

	@Override
	protected final void readChildren(final AcisReader reader) throws AcisException {
		this.child.readChildren(reader);
		this.value = reader.readRawSubtype();
	}

	@Override
	protected final void writeChildren(final AcisSink sink) {
		this.child.writeChildren(sink);
		sink.writeRawSubtype(this.value);
	}

	@Override
	public final int getSize() {
		return this.child.getSize();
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
