package de.torrino.dxf.file;

import unnamed.HandleSink;

/**
 * Set the SORTENTSTABLE's BLOCK_RECORD association as a {@link HandleSink}.
 *
 */
final class SortEntsBlockRecordSetterAlt implements HandleSink {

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
	public final void accept(final Handle handle) {
		// Same assignment as SortEntsBlockRecordSetter, offered for HandleSink callers.
		sortEntsTable.blockRecord = (DxfBLOCK_RECORD) handle.lookup(DxfBLOCK_RECORD.class);
	}
}
