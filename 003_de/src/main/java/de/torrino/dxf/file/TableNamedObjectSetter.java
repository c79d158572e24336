package de.torrino.dxf.file;

/**
* Handle referencing setter for named object (table style) reference
*
*/
final class TableNamedObjectSetter implements ValueSetter
{
  private DxfACAD_TABLE table;

  TableNamedObjectSetter(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final void set(DxfHandle dh)
  {
    // The table style is kept only as a generic EntityBase, not as a dedicated style type.
    this.table.tableStyle = (EntityBase)dh.findInOwner(EntityBase.class);
  }
}
