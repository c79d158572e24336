/*
 * Orders queued jobs so high-priority ones come first. comparePriority gives -1 when only this job
 * is high, 1 when only the other is, and 0 when both are equal. compareTo casts and delegates to
 * it.
 */
package de.torrino.dxf.view.swing;

abstract class PrioritizedTask implements Comparable, Runnable {
  protected PrioritizedTask(boolean high) {
    this.high = high;
  }

  public final int comparePriority(PrioritizedTask priorityTask) {
    if (this.high) {
      if (!priorityTask.high) {
        return -1;
      }
    } else if (priorityTask.high) {
      return 1;
    }

    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return comparePriority((PrioritizedTask) o);
  }

  private final boolean high;
}
