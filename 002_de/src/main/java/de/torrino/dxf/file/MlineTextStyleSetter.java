package de.torrino.dxf.file;

/**
 * Receives handles for setting the MLINE text style.
 */
final class MlineTextStyleSetter implements HandleReceiver {
	private DxfMLINE owner;

	MlineTextStyleSetter(DxfMLINE owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle handle) {
		// A null lookup result keeps the current style.
		DxfSTYLE style = (DxfSTYLE) handle.findInOwner(DxfSTYLE.class);
		if (style != null) {
			owner.style = style;
		}
	}
}
