package de.torrino.dxf.view.swing;

abstract class PrioritizedTask implements Comparable, Runnable {
  private final boolean highPriority;

  protected PrioritizedTask(boolean highPriority) {
    this.highPriority = highPriority;
  }

  public final int comparePriority(final PrioritizedTask other) {
    // High priority sorts before low. Equal priorities give 0, and the queue keeps no arrival
    // order for them.
    if (highPriority) {

      // Wenn ich eine hohe Priorität habe...
      if (!other.highPriority) {

        // ..und das Gegenüber nicht,..
        return -1;
      }

    } else {
      if (other.highPriority) {

        // Wenn das Gegenüber hohe und ich keine Priorität habe...
        return 1;
      }
    }

    return 0;
  }

  @Override
  public int compareTo(Object o) {
    return comparePriority((PrioritizedTask) o);
  }
}
