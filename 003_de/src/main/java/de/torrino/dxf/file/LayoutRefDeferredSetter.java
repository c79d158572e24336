/*
 * An EntityConsumer that casts the handle's findInOwner result for EntityBase and stores it as the
 * layout's shadePlot.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayoutRefDeferredSetter implements EntityConsumer
{
	LayoutRefDeferredSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layout.shadePlot = (EntityBase) handle.findInOwner(EntityBase.class);
	}


	private DxfLAYOUT layout;
}
