/*
 * Counts pending previews in an atomic counter against a fixed limit, four by default. isIdle
 * holds at a count of zero and hasCapacity holds below the limit. clear adds one to the count.
 */
package de.torrino.dxf.view.swing;

import unnamed.AtomicCounter;
import unnamed.Counter;

public class PreviewLimiter extends LoadLimiter {
  private final int limit;
  private final Counter pending = new AtomicCounter();

  public boolean clear() {
    pending.increment();
    return true;
  }

  public boolean isIdle() {
    return pending.getValue() == 0;
  }

  public boolean hasCapacity() {
    return pending.getValue() < limit;
  }

  public PreviewLimiter() {
    this(4);
  }

  public PreviewLimiter(final int maxEntries) {
    super(maxEntries);
    this.limit = maxEntries;
  }
}
