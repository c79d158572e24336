/*
 * An EntityConsumer that casts the handle's findInOwner result for DxfUCS and stores it as the
 * layout's baseUcs.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayoutBaseUcsSetter implements EntityConsumer
{
	LayoutBaseUcsSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layout.baseUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
	}


	private DxfLAYOUT layout;
}
