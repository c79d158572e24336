/*
 * When consumed, casts the handle's findInOwner result for DxfVISUALSTYLE and stores it as the
 * layer's visualStyle.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class DeferredLayerVisualStyleSetter implements EntityConsumer
{
	DeferredLayerVisualStyleSetter(final DxfLAYER layer)
	{
		this.layer = layer;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layer.visualStyle = (DxfVISUALSTYLE) handle.findInOwner(DxfVISUALSTYLE.class);
	}


	private DxfLAYER layer;
}
