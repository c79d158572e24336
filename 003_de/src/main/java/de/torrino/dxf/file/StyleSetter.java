package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Helper class to keep a reference to the requesting handler.
 */
final class StyleSetter implements EntityConsumer
{
	private LTypePattern target;

	StyleSetter(final LTypePattern ptn) {
		target = ptn;
	}

	public final void consume(final DxfHandle h) {
		// The handle is resolved as a text style and stored in the pattern.
		target.style = (DxfSTYLE)h.findInOwner(DxfSTYLE.class);
	}
}
