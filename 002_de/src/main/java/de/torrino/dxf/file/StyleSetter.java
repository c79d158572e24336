/*
 * Receives a resolved handle and stores the STYLE looked up through it as the linetype pattern's
 * style, replacing any earlier value.
 */
package de.torrino.dxf.file;

import unnamed.HandleListener;

/**
 * Sets the pattern style after parsing.
 */
final class StyleSetter implements HandleListener {
	private LinetypePattern owner;

	StyleSetter(LinetypePattern owner) {
		this.owner = owner;
	}

	/** {@inheritDoc} */
	@Override
	public final void consume(DxfHandle handle) {
		owner.patternStyle = (DxfSTYLE) handle.findInOwner(DxfSTYLE.class);
	}
}
