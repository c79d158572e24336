package unnamed;

final class LumpFieldSetter implements EntityHandle {
	private final WireBuilder builder;

	LumpFieldSetter(final WireBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Stores the resolved entity as the builder's lump; a non-LumpEntity value throws
	 * ClassCastException.
	 */
	@Override
	public final void apply(final EntityKind value) {
		this.builder.lump = (LumpEntity) value;
	}
}
