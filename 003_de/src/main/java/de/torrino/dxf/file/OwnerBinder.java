/*
 * Callback that stores a resolved handle as a table's owner, for group 340 references not yet
 * known while parsing.
 */
package de.torrino.dxf.file;

import unnamed.EntityConsumer;

final class OwnerBinder implements EntityConsumer
{
   private TableBase table;

   OwnerBinder(TableBase table)
   {
      this.table = table;
   }

   @Override
   public final void consume(DxfHandle o)
   {
      this.table.owner = o;
   }
}
