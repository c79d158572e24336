/*
 * When consumed, casts the handle's findInOwner result for DxfMATERIAL and stores it as the
 * layer's material.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class DeferredLayerMaterialSetter implements EntityConsumer
{
	DeferredLayerMaterialSetter(final DxfLAYER layer)
	{
		this.layer = layer;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layer.material = (DxfMATERIAL) handle.findInOwner(DxfMATERIAL.class);
	}


	private DxfLAYER layer;
}
