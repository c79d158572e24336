package de.torrino.dxf.file;

import unnamed.EntityConsumer;

/**
 * Handle referencing EntityConsumer for named object (table style) reference
 *
 */
final class TableNamedObjectDeferredSetter implements EntityConsumer
{
  private DxfACAD_TABLE table;

  TableNamedObjectDeferredSetter(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final void consume(DxfHandle dh)
  {
    // Consumer form of TableNamedObjectSetter; both set the table's style from the resolved
    // handle.
    this.table.tableStyle = (EntityBase)dh.findInOwner(EntityBase.class);
  }
}
