/*
 * A ValueSetter that stores the handle's owner, without any type check, as the layout's viewport.
 */
package de.torrino.dxf.file;

final class LayoutHandleSetter implements ValueSetter
{
	LayoutHandleSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layout.viewport = handle.getOwner();
	}


	private DxfLAYOUT layout;
}
