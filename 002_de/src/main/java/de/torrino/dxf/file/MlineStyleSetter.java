package de.torrino.dxf.file;

/**
 * Adds the MLINESTYLE references after parsing the handles.
 */
final class MlineStyleSetter implements HandleReceiver {
	private DxfMLINE owner;

	MlineStyleSetter(DxfMLINE owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle handle) {
		// Assigns the lookup result directly, even when it is null.
		owner.mlineStyle = (DxfMLINESTYLE) handle.findInOwner(DxfMLINESTYLE.class);
	}
}
