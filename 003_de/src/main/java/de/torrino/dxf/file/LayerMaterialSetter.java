package de.torrino.dxf.file;

/**
 * Casts the handle's findInOwner result for DxfMATERIAL and stores it directly as the layer's
 * material.
 */
final class LayerMaterialSetter implements ValueSetter
{
	LayerMaterialSetter(final DxfLAYER owner)
	{
		this.layer = owner;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layer.material = (DxfMATERIAL) handle.findInOwner(DxfMATERIAL.class);
	}


	private DxfLAYER layer;
}
