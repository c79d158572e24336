/*
 * Callback that stores a later-resolved entity, cast to PointEntity, as a vertex's point.
 */
package unnamed;

final class VertexSetter implements EntityHandle {
	private final VertexNode node;

	VertexSetter(final VertexNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.vertex = (PointEntity) value;
	}
}
