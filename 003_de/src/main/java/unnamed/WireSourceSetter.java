/*
 * Callback that stores a later-resolved entity, cast to CoedgeEntity, as a wire's source.
 */
package unnamed;

final class WireSourceSetter implements EntityHandle {
	private final WireNode node;

	WireSourceSetter(final WireNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.source = (CoedgeEntity) value;
	}
}
