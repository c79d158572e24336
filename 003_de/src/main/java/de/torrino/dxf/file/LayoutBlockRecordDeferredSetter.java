/*
 * An EntityConsumer that casts the handle's findInOwner result for DxfBLOCK_RECORD and stores it
 * as the layout's paperSpaceBlock field.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class LayoutBlockRecordDeferredSetter implements EntityConsumer
{
	LayoutBlockRecordDeferredSetter(final DxfLAYOUT layout)
	{
		this.layout = layout;
	}


	@Override
	public final void consume(final DxfHandle handle)
	{
		this.layout.paperSpaceBlock = (DxfBLOCK_RECORD) handle.findInOwner(DxfBLOCK_RECORD.class);
	}


	private DxfLAYOUT layout;
}
