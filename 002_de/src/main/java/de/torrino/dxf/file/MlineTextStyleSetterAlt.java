package de.torrino.dxf.file;

/**
 * Sets the text style for the MLINE if the handle refers to a STYLE.
 */
final class MlineTextStyleSetterAlt implements HandleReceiver {
	private DxfMLINE owner;

	MlineTextStyleSetterAlt(DxfMLINE owner) {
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
