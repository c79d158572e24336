/*
 * Callback that stores a later-resolved entity, cast to SubshellNode, in a subshell's secondChild
 * field.
 */
package unnamed;

final class SubshellSecondSetter implements EntityHandle {
	private final SubshellNode node;

	SubshellSecondSetter(final SubshellNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.secondChild = (SubshellNode) value;
	}
}
