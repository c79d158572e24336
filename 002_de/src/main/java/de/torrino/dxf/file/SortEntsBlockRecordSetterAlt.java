package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Set the SORTENTSTABLE's BLOCK_RECORD association as a {@link EntityConsumer}.
 *
 */
final class SortEntsBlockRecordSetterAlt implements EntityConsumer {

	private DxfSORTENTSTABLE sortEntsTable;

	SortEntsBlockRecordSetterAlt(final DxfSORTENTSTABLE sortEntsTable) {
		this.sortEntsTable = sortEntsTable;
	}

	/**
	 * Handles the handle as a BLOCK_RECORD handle.
	 *
	 * @param     handle   The handle of the SORTENTSTABLE's BLOCK_RECORD.
	 */
	@Override
	public final void consume(final DxfHandle handle) {
		// Same assignment as SortEntsBlockRecordSetter, offered for EntityConsumer callers.
		sortEntsTable.blockRecord = (DxfBLOCK_RECORD) handle.findInOwner(DxfBLOCK_RECORD.class);
	}
}
