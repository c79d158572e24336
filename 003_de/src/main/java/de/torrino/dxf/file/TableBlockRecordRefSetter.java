/*
 * Sets the block record of one cell record, not of the table, to the DxfBLOCK_RECORD found from
 * the resolved handle's owner.
 */
package de.torrino.dxf.file;

final class TableBlockRecordRefSetter implements ValueSetter
{
  private TableRecordVariable variable;

  TableBlockRecordRefSetter(TableRecordVariable variable, DxfACAD_TABLE table)
  {
    this.variable = variable;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    this.variable.blockRecord = (DxfBLOCK_RECORD)dh.findInOwner(DxfBLOCK_RECORD.class);
  }
}
