/*
 * Callback that stores a later-resolved entity, cast to SubshellNode, in a subshell's thirdChild
 * field.
 */
package unnamed;

final class SubshellThirdSetter implements EntityHandle {
	private final SubshellNode node;

	SubshellThirdSetter(final SubshellNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.thirdChild = (SubshellNode) value;
	}
}
