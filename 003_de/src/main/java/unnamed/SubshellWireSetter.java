/*
 * Callback that stores a later-resolved entity, cast to WireNode, in a subshell's wire field.
 */
package unnamed;

final class SubshellWireSetter implements EntityHandle {
	private final SubshellNode node;

	SubshellWireSetter(final SubshellNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.wire = (WireNode) value;
	}
}
