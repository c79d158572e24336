/*
 * Stores the resolved handle itself as the cell record's root record, without looking up an owner
 * object as the other setters do.
 */
package de.torrino.dxf.file;

/**
* Handle referencing setter for root record reference
*
*/
final class TableRecordSetter implements ValueSetter
{
  private TableRecordVariable variable;

  TableRecordSetter(TableRecordVariable variable, DxfACAD_TABLE table)
  {
    this.variable = variable;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    this.variable.rootRecord = dh;
  }
}
