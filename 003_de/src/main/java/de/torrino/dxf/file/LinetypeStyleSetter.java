package de.torrino.dxf.file;

/**
 * Helper class to keep a reference to the requesting handler.
 */
final class LinetypeStyleSetter implements ValueSetter
{
	private LTypePattern target;

	LinetypeStyleSetter(final LTypePattern ptn, final DxfLTYPE ltype) {
		target = ptn;
	}

	public final void set(final DxfHandle h) {
		// The handle is resolved as a text style for the pattern. The ltype argument is not kept.
		target.style = (DxfSTYLE)h.findInOwner(DxfSTYLE.class);
	}
}
