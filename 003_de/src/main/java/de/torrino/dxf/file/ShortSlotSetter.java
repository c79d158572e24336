package de.torrino.dxf.file;

/**
 * A value setter for entity slots. The slot is set to a group value
 * referencing the given handle.
 */
final class ShortSlotSetter implements unnamed.EntityConsumer {
	/**
	 * Must index an existing entry of the target's group values; consume replaces that entry and
	 * never appends.
	 */
	private int index;
	/**
	 * One fixed group code is used for every consumed handle.
	 */
	private short groupCode;
	private DxfSimpleObject target;

	/**
	 * Creates a setter for an entity stored in the slot with the given number
	 * of the object.
	 *
	 * @param target       object containing the slot
	 * @param index        the slot index
	 * @param groupCode    group code to use for the slot value
	 */
	ShortSlotSetter(final DxfSimpleObject target, int index, final short groupCode) {
		this.target = target;
		this.index = index;
		this.groupCode = groupCode;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(final DxfHandle valueHandle) {
		this.target.values.set(this.index,
				new unnamed.HandleGroupValue(this.groupCode, valueHandle));
	}
}
