/*
 * Watches a container for the table's block, ignoring replacements and additions. Removing the
 * very block the table points to detaches it, so no stale reference remains.
 */
package de.torrino.dxf.file;

final class TableBlockListener implements EntityListener
{
  private DxfACAD_TABLE table;

  TableBlockListener(DxfACAD_TABLE table)
  {
    this.table = table;
  }

  @Override
  public final Object getKey()
  {
    return this.table;
  }

  @Override
  public final void onReplaced(EntityContainer c, DxfObjectBase old, DxfObjectBase newObject)
  {
  }

  @Override
  public final void onRemoved(EntityContainer c, DxfObjectBase e)
  {
    // Compared by identity; any other removed object leaves the table unchanged.
    if ((DxfBLOCK)e == this.table.block2)
    {
      this.table.isOwnedByBlock();
      this.table.block2 = null;
    }
  }

  @Override
  public final void onAdded(EntityContainer c, DxfObjectBase e)
  {
  }
}
