/*
 * Wraps a task with its priority and a submission number so a priority queue runs higher
 * priorities first and equal priorities in submission order.
 */
package unnamed;

final class PrioritizedTask implements Comparable, Runnable {
  private final Priority priority;
  private final long sequence;
  private final Runnable task;


  public PrioritizedTask(final Priority priority, final long sequence, final Runnable task) {
    this.priority = priority;
    this.sequence = sequence;
    this.task = task;
  }


  @Override
  public final void run() {
    task.run();
  }

  @Override
  public final int compareTo(final Object o) {
    final PrioritizedTask pt = (PrioritizedTask)o;
    // Comparing the other's priority against this one inverts the natural order, so Highest sorts
    // smallest and leaves the queue first; ties fall back to ascending sequence.
    int cmp = pt.priority.compareTo(priority);
    if (cmp != 0)
      return cmp;
    final long thisVal = sequence;
    final long anotherVal = pt.sequence;
    return (thisVal < anotherVal ? -1 : (thisVal == anotherVal ? 0 : 1));
  }
}
