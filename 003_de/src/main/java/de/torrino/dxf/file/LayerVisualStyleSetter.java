package de.torrino.dxf.file;

/**
 * Casts the handle's findInOwner result for DxfVISUALSTYLE and stores it directly as the layer's
 * visualStyle.
 */
final class LayerVisualStyleSetter implements ValueSetter
{
	LayerVisualStyleSetter(final DxfLAYER owner)
	{
		this.layer = owner;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layer.visualStyle = (DxfVISUALSTYLE) handle.findInOwner(DxfVISUALSTYLE.class);
	}


	private DxfLAYER layer;
}
