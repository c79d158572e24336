/*
 * Sets the table's block2 field, which TableBlockListener clears on removal, to the DxfBLOCK found
 * from the resolved handle's owner.
 */
package de.torrino.dxf.file;

/**
* Handle referencing setter for block reference
*
*/
final class TableBlockSetter implements ValueSetter
{
  private DxfACAD_TABLE table;

  TableBlockSetter(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    this.table.block2 = (DxfBLOCK)dh.findInOwner(DxfBLOCK.class);
  }
}
