/*
 * Callback that stores a later-resolved entity, cast to WireNode, as a wire's nextWire.
 */
package unnamed;

final class NextWireSetter implements EntityHandle {
	private final WireNode node;

	NextWireSetter(final WireNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.nextWire = (WireNode) value;
	}
}
