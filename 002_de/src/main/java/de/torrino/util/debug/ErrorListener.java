package de.torrino.util.debug;

/**
 * Receives the error messages of {@link Debug}.
 */
public interface ErrorListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void error(String message, String location);

}
