package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Resourced action tagged with a timestamp that is set once in the constructor and never changes
 * afterwards.
 */
public abstract class TimestampedTool extends ResourcedAction {
  private final long timestamp;

  /**
   * Erzeugt ein neues {@link TimestampedTool} mit dem gegebenen Timestamp und der
   * Aktions-ID <code>action</code>.
   *
   * @param timestamp Timestamp.
   * @param action    Aktions-ID.
   */
  public TimestampedTool(long timestamp, String action) {
    super(action);
    this.timestamp = timestamp;
  }

  /**
   * Liefert den Timestamp eines {@link TimestampedTool}'s.
   *
   * @return Timestamp des {@link TimestampedTool}'s.
   */
  public final long getTimestamp() {
    return timestamp;
  }

  @Override
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
