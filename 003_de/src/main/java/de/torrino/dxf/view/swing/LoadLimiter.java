/*
 * Counts events on a Counter and compares the count against a fixed limit, which is 4 for the
 * no-argument constructor.
 */
package de.torrino.dxf.view.swing;

import unnamed.AtomicCounter;
import unnamed.Counter;

// *-------------------------------------------------------*
//   LoadLimiter
// *-------------------------------------------------------*

public class LoadLimiter {
  private final int limit;
  private final Counter counter = new AtomicCounter();

  /**
   * Raises the count by one and always returns true; nothing in this class ever lowers it.
   */
  public boolean clear() {
    counter.increment();
    return true;
  }

  public boolean isEmpty() {
    return (counter.getValue() == 0);
  }

  public boolean isBelowLimit() {
    return counter.getValue() < limit;
  }

  public LoadLimiter() {
    this(4);
  }

  public LoadLimiter(int capacity) {
    limit = capacity;
  }
}
