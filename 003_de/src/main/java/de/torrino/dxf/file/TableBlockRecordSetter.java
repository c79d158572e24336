package de.torrino.dxf.file;

/**
* Handle referencing setter for block record reference
*
*/
final class TableBlockRecordSetter implements ValueSetter
{
  private DxfACAD_TABLE table;

  TableBlockRecordSetter(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    // Writes the same field as TableBlockRecordDeferredSetter; only the callback interface differs.
    this.table.blockRecord = (DxfBLOCK_RECORD)dh.findInOwner(DxfBLOCK_RECORD.class);
  }
}
