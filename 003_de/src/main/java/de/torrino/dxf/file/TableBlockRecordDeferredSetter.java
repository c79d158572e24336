/*
 * Deferred consumer for a table's block record reference: once the handle is resolved, the
 * DxfBLOCK_RECORD found from its owner becomes the table's block record.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
* Handle referencing EntityConsumer for block record reference
*
*/
final class TableBlockRecordDeferredSetter implements EntityConsumer
{
  private DxfACAD_TABLE table;

  TableBlockRecordDeferredSetter(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final void consume(DxfHandle dh)
  {
    this.table.blockRecord = (DxfBLOCK_RECORD)dh.findInOwner(DxfBLOCK_RECORD.class);
  }
}
