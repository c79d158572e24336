package unnamed;

/**
 * synchronizes access to a value
 */
public final class SynchronizedHolder {
  private Object value = null;
  /**
   * The lock is the holder itself, so code that synchronizes on the holder shares this monitor.
   */
  private final Object lock = this;

  public SynchronizedHolder(final Object valueToHold) {
    // the value starts as the given argument
    value = valueToHold;
  }

  public final Object getValue() {
    synchronized (lock) {
      return value;
    }
  }

  public final void setValue(final Object valueToHold) {
    synchronized (lock) {
      value = valueToHold;
    }
  }
}
