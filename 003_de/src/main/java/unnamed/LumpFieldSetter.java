/*
 * Callback that stores a later-resolved entity, cast to LumpEntity, in a shell's lump field.
 */
package unnamed;

final class LumpFieldSetter implements EntityHandle {
	private final ShellEntity builder;

	LumpFieldSetter(final ShellEntity builder) {
		this.builder = builder;
	}

	@Override
	public final void set(final EntityKind value) {
		this.builder.lump = (LumpEntity) value;
	}
}
