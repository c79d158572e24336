package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * DxfHandle sink for LAYER objects.
 */
final class LayerSetter implements EntityConsumer
{
	private DxfLAYER layer;

	/**
	 * ctor
	 *
	 * @param _layer layer to set plot style for whenever handle is received
	 */
	LayerSetter(DxfLAYER _layer)
	{
		layer = _layer;
	}

	@Override
	public final void consume(DxfHandle handle)
	{
		// Each handle replaces the layer's plot style; a null lookup result clears it.
		layer.plotStyle = (EntityBase) handle.findInOwner(EntityBase.class);
	}
}
