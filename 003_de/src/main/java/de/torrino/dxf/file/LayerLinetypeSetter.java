package de.torrino.dxf.file;

/**
 * Casts the handle's findInOwner result for DxfLTYPE and stores it directly in the layer's
 * lineType field.
 */
final class LayerLinetypeSetter implements ValueSetter
{
	LayerLinetypeSetter(final DxfLAYER owner)
	{
		this.layer = owner;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layer.lineType = (DxfLTYPE) handle.findInOwner(DxfLTYPE.class);
	}


	private DxfLAYER layer;
}
