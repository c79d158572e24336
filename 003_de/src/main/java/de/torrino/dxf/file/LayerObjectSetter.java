package de.torrino.dxf.file;

final class LayerObjectSetter implements ValueSetter
{
	LayerObjectSetter(final DxfLAYER owner)
	{
		this.layer = owner;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		// The handle must resolve to a EntityBase, which becomes plotStyle.
		this.layer.plotStyle = (EntityBase) handle.findInOwner(EntityBase.class);
	}


	private DxfLAYER layer;
}
