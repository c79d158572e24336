/*
 * A ValueSetter that casts the handle's findInOwner result for DxfBLOCK_RECORD and stores it as
 * paperSpaceBlock.
 */
package de.torrino.dxf.file;

final class LayoutBlockRecordSetter implements ValueSetter
{
	LayoutBlockRecordSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void set(final DxfHandle handle)
	{
		this.layout.paperSpaceBlock = (DxfBLOCK_RECORD) handle.findInOwner(DxfBLOCK_RECORD.class);
	}


	private DxfLAYOUT layout;
}
