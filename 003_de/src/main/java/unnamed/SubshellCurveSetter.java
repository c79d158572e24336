/*
 * Callback that stores a later-resolved entity, cast to FaceEntity, in a subshell's curve field.
 */
package unnamed;

final class SubshellCurveSetter implements EntityHandle {
	private final SubshellNode node;

	SubshellCurveSetter(final SubshellNode node) {
		this.node = node;
	}

	@Override
	public final void set(final EntityKind value) {
		this.node.curve = (FaceEntity) value;
	}
}
