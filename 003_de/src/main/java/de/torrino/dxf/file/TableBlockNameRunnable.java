/*
 * Resolves the table's block by name only when run, so the result depends on which blocks the
 * document holds at that moment.
 */
package de.torrino.dxf.file;

/**
* Handle referencing runnable for block reference by name.
*
*/
final class TableBlockNameRunnable implements Runnable
{
  private DxfACAD_TABLE table;
  private String blockName;

  TableBlockNameRunnable(DxfACAD_TABLE table, String blockName)
  {
    this.table = table;
    this.blockName = blockName;
  }

  @Override
  public final void run()
  {
    this.table.block2 = this.table.getDocument().getBlock(this.blockName);
  }
}
