/*
 * Orders the preview executor's queue so high-priority tasks come first; it casts every queued
 * Runnable to PrioritizedTask, so any other task type fails with ClassCastException.
 */
package de.torrino.dxf.view.swing;

import java.util.Comparator;

final class TaskComparator implements Comparator
{
  TaskComparator(PreviewManager manager)
  {
  }

  @Override
  public final int compare(final Object a, final Object b)
  {
    final Runnable first = (Runnable) a;
    final Runnable second = (Runnable) b;

    return ((PrioritizedTask) first).comparePriority((PrioritizedTask) second);
  }
}
