/*
 * A ValueSetter that casts the handle's findInOwner result for DxfUCS and stores it as the
 * layout's baseUcs.
 */
package de.torrino.dxf.file;

final class LayoutBaseUcsDeferredSetter implements ValueSetter
{
	LayoutBaseUcsDeferredSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layout.baseUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
	}


	private DxfLAYOUT layout;
}
