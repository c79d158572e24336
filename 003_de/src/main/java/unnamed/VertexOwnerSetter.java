/*
 * Callback that stores a later-resolved entity, cast to EdgeEntity, as a vertex's owner.
 */
package unnamed;

final class VertexOwnerSetter implements EntityHandle {
	private final VertexNode node;

	VertexOwnerSetter(final VertexNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.vertexOwner = (EdgeEntity) value;
	}
}
