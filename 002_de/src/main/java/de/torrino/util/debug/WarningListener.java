package de.torrino.util.debug;

/**
 * Receives the warning messages of {@link Debug}.
 */
public interface WarningListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void warning(String message, String location);

}
