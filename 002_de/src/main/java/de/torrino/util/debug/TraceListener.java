package de.torrino.util.debug;

/**
 * Receives the trace messages of {@link Debug}.
 */
public interface TraceListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void trace(String message, String location);

}
