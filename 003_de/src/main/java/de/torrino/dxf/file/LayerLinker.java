/*
 * Each consumed handle sets the layer's plotStyle to the EntityBase that findInOwner returns for
 * it.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayerLinker implements EntityConsumer {

	private DxfLAYER layer;

	LayerLinker(final DxfLAYER layer) {
		this.layer = layer;
	}

	@Override
	public final void consume(final DxfHandle handle) {
		layer.plotStyle = (EntityBase)handle.findInOwner(EntityBase.class);
	}
}
