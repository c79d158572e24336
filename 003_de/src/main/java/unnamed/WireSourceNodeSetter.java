/*
 * Callback that stores a later-resolved entity, uncast, as a wire's sourceNode.
 */
package unnamed;

final class WireSourceNodeSetter implements EntityHandle {
	private final WireNode node;

	WireSourceNodeSetter(final WireNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.sourceNode = value;
	}
}
