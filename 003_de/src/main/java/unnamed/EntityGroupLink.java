package unnamed;

/**
 * Emits each collected value under the owner's group name.
 *
 */
final class EntityGroupLink extends ValueCollector {
	private final EntityGroupReader owner;

	/**
	 * The number goes to ValueCollector unchanged; the owner supplies sink and name.
	 */
	EntityGroupLink(final EntityGroupReader owner, final int handleOrName) {
		super(handleOrName);
		this.owner = owner;
	}

	@Override
	protected final void emit(final Value value) {
		this.owner.sink.accept(new NamedValue(owner.groupName, value));
	}
}
