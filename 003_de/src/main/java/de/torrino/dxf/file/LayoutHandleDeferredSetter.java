/*
 * An EntityConsumer that stores the handle's owner, without any type check, as the layout's
 * viewport.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayoutHandleDeferredSetter implements EntityConsumer
{
	LayoutHandleDeferredSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layout.viewport = handle.getOwner();
	}


	private DxfLAYOUT layout;
}
