package de.torrino.util.debug;

/**
 * Receives the standard messages of {@link Debug}.
 */
public interface StandardListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void standard(String message, String location);

}
