/*
 * A ValueSetter that casts the handle's findInOwner result for DxfUCS and stores it as namedUcs.
 */
package de.torrino.dxf.file;

final class LayoutUcsSetter implements ValueSetter
{
	LayoutUcsSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layout.namedUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
	}


	private DxfLAYOUT layout;
}
