/*
 * Callback that stores a later-resolved entity, cast to WireNode, in a shell's wire field.
 */
package unnamed;

final class WireFieldSetter implements EntityHandle {
	private final ShellEntity builder;

	WireFieldSetter(final ShellEntity builder) {
		this.builder = builder;
	}

	@Override
	public final void set(final EntityKind value) {
		this.builder.wire = (WireNode) value;
	}
}
