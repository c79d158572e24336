package de.torrino.dxf.file;

/**
 * Listener class that attaches added {@link DxfATTRIB} objects to their
 * {@link DxfINSERT} owner and detaches removed ones.
 */
final class AttribDetacher implements EntityListener {

	private DxfINSERT insert;

	/**
	 * Ctor
	 */
	AttribDetacher(final DxfINSERT insert) {
		this.insert = insert;
	}

	/**
	 * Attaches the attribute to this insert. Detaching is done elsewhere by attaching to null.
	 */
	private void detachAttrib(final DxfATTRIB a) {
		a.attachTo(insert);
	}

	/**
	 * Returns a key for registering.
	 * @return the insert
	 */
	@Override
	public final Object getKey() {
		// Listeners are keyed by the insert they serve.
		return insert;
	}

	@Override
	public final void onReplaced(final EntityContainer container, final DxfObjectBase oldObject, final DxfObjectBase newObject) {
		final DxfATTRIB old = (DxfATTRIB)oldObject;
		final DxfATTRIB novum = (DxfATTRIB)newObject;
		// The old attribute is released before the new one is attached. Both casts fail unless the
		// objects are DxfATTRIBs.
		old.attachTo((DxfINSERT)null);
		detachAttrib(novum);
	}

	@Override
	public final void onRemoved(final EntityContainer container, final DxfObjectBase removedObject) {
		((DxfATTRIB)removedObject).attachTo((DxfINSERT)null);
	}

	@Override
	public final void onAdded(final EntityContainer container, final DxfObjectBase addedObject) {
		detachAttrib((DxfATTRIB)addedObject);
	}
}
