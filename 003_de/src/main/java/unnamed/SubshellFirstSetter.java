/*
 * Callback that stores a later-resolved entity, cast to SubshellNode, in a subshell's firstChild
 * field.
 */
package unnamed;

final class SubshellFirstSetter implements EntityHandle {
	private final SubshellNode node;

	SubshellFirstSetter(final SubshellNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.firstChild = (SubshellNode) value;
	}
}
