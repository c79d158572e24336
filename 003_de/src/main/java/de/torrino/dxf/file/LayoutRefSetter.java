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
		// Stores the handle's object, as DxfObject, as shadePlot.
		this.layout.shadePlot = (DxfObject) handle.asType(DxfObject.class);
	}


	private DxfLAYOUT layout;
}
