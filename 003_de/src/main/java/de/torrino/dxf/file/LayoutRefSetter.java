package de.torrino.dxf.file;

final class LayoutRefSetter implements ValueSetter
{
	LayoutRefSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		// Stores the handle's object, as EntityBase, as shadePlot.
		this.layout.shadePlot = (EntityBase) handle.findInOwner(EntityBase.class);
	}


	private DxfLAYOUT layout;
}
