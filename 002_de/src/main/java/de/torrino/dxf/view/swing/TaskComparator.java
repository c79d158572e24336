/*
 * Orders the loader's queue by comparePriority so high-priority jobs come out first; each entry
 * must be a PrioritizedTask.
 */
package de.torrino.dxf.view.swing;

import java.util.Comparator;

final class TaskComparator implements Comparator {
   TaskComparator(ThumbnailLoader loader) {
   }

   @Override
   public final int compare(Object first, Object second) {
      Runnable firstTask = (Runnable) first;
      Runnable secondTask = (Runnable) second;
      return ((PrioritizedTask) firstTask).comparePriority((PrioritizedTask) secondTask);
   }
}
