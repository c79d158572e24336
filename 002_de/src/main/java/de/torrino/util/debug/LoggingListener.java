package de.torrino.util.debug;

/**
 * Receives the logging messages of {@link Debug}.
 */
public interface LoggingListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void logging(String message, String location);

}
