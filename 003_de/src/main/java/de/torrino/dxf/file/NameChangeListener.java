/*
 * Keeps a table's name index in step when one of its records is renamed. On a name property change
 * it takes the event's source out of the list filed under the old name and appends it to the list
 * under the new name, creating that list if needed.
 */
package de.torrino.dxf.file;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

final class NameChangeListener implements PropertyChangeListener
{
   private TableBase table;

   NameChangeListener(TableBase table)
   {
      this.table = table;
   }

   @Override
   public final void propertyChange(PropertyChangeEvent ce)
   {
      // name has changed, must move the record in the index
      List oldHits = (List) this.table.entryIndex.get((String) ce.getOldValue());
      if (oldHits != null)
      {
         SymbolTableRecord record = null;
         for (ListIterator it = oldHits.listIterator(); it.hasNext();)
         {
            SymbolTableRecord o = (SymbolTableRecord) it.next();
            // Compares by identity, so only the record that fired the event moves and other
            // records of equal name stay where they are.
            if (o == ce.getSource())
            {
               record = o;
               it.remove();
               break;
            }
         }
         // Events from records not filed under the old name change nothing.
         if (record != null)
         {
            // Drops an emptied list so that hasName, which only checks for the key, stops
            // reporting the old name.
            if (oldHits.isEmpty()) this.table.entryIndex.remove((String) ce.getOldValue());
            List newHits = (List) this.table.entryIndex.get((String) ce.getNewValue());
            if (newHits == null)
            {
               newHits = new LinkedList();
               this.table.entryIndex.put((String) ce.getNewValue(), newHits);
            }
            newHits.add(record);
         }
      }
   }
}
