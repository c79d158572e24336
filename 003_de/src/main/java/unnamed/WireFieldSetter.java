package unnamed;

final class WireFieldSetter implements EntityHandle {
	private final WireBuilder builder;

	WireFieldSetter(final WireBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Stores the resolved entity as the builder's wire; a non-WireNode value throws
	 * ClassCastException.
	 */
	@Override
	public final void apply(final EntityKind value) {
		this.builder.wire = (WireNode) value;
	}
}
