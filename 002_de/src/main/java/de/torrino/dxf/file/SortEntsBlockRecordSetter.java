package de.torrino.dxf.file;

/**
* Set the SORTENTSTABLE's BLOCK_RECORD association
*
*/
final class SortEntsBlockRecordSetter implements HandleReceiver {

 private DxfSORTENTSTABLE sortEntsTable;

 SortEntsBlockRecordSetter(final DxfSORTENTSTABLE sortEntsTable) {
     this.sortEntsTable = sortEntsTable;
 }

 /**
  * Handles the handle as a BLOCK_RECORD handle.
  *
  * @param     handle   The handle of the SORTENTSTABLE's BLOCK_RECORD.
  */
 @Override
 public final void consume(final DxfHandle handle) {
     // Replaces any earlier BLOCK_RECORD. A null lookup clears it, and another type fails the
     // cast.
     sortEntsTable.blockRecord = (DxfBLOCK_RECORD) handle.findInOwner(DxfBLOCK_RECORD.class);
 }
}
