package de.torrino.dxf.file;

/**
 * A value setter for entity slots. The slot is set to a group value
 * referencing the given handle.
 */
final class ObjectSlotSetter implements ValueSetter {
	/**
	 * Must index an existing entry of the target's group values; setHandle replaces that entry and
	 * never appends.
	 */
	private int index;
	/**
	 * Only its group code is used, read at the time the handle is set.
	 */
	private unnamed.CodeTypes codeTypes;
	private DxfSimpleObject target;

	/**
	 * Creates a setter for an entity stored in the slot with the given number
	 * of the object.
	 *
	 * @param target       object containing the slot
	 * @param index        the slot index
	 * @param ct           code type providing the group code for the slot value
	 */
	ObjectSlotSetter(final DxfSimpleObject target, int index, final unnamed.CodeTypes ct) {
		this.target = target;
		this.index = index;
		this.codeTypes = ct;
	}

	/** {@inheritDoc} */
	@Override
	public final void set(final DxfHandle valueHandle) {
		this.target.values.set(this.index,
				new unnamed.HandleGroupValue(this.codeTypes.getCode(), valueHandle));
	}
}
