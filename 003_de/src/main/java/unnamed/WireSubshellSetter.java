/*
 * Callback that stores a later-resolved entity, cast to SubshellNode, in a wire's subshell field.
 */
package unnamed;

final class WireSubshellSetter implements EntityHandle {
	private final WireNode node;

	WireSubshellSetter(final WireNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.subshell = (SubshellNode) value;
	}
}
