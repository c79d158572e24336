package de.torrino.dxf.file;

import unnamed.HandleListener;

/**
 * Adds the MLINESTYLE references after parsing the handles.
 */
final class MlineStyleSetterAlt implements HandleListener {
	private DxfMLINE owner;

	MlineStyleSetterAlt(DxfMLINE owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle handle) {
		// Assigns the lookup result directly, even when it is null.
		owner.style = (DxfMLINESTYLE) handle.findInOwner(DxfMLINESTYLE.class);
	}
}
