package de.torrino.dxf.file;

/**
 * Receives the handle of the cloned BLOCK_RECORD for a {@link SortEntsTableCloner}.
 */
final class CloneBlockRecordHandleSetter implements HandleReceiver {

	private SortEntsTableCloner cloner;

	CloneBlockRecordHandleSetter(final SortEntsTableCloner cloner, final DxfSORTENTSTABLE sortEntsTable) {
		this.cloner = cloner;
	}

	/**
	 * Handles the handle as a BLOCK_RECORD handle.
	 *
	 * @param     handle   The handle of the clone SORTENTSTABLE's BLOCK_RECORD.
	 */
	@Override
	public final void consume(final DxfHandle handle) {
		// Only stores the handle. The cloner uses it the next time accept or setModel runs
		// checkFinished.
		this.cloner.blockRecordHandle = handle;
	}
}
