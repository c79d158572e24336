/*
 * An EntityConsumer that casts the handle's findInOwner result for DxfUCS and stores it as the
 * layout's namedUcs.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayoutUcsDeferredSetter implements EntityConsumer
{
	LayoutUcsDeferredSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layout.namedUcs = (DxfUCS) handle.findInOwner(DxfUCS.class);
	}


	private DxfLAYOUT layout;
}
