package de.torrino.util.debug;

/**
 * Receives the fatal messages of {@link Debug}.
 */
public interface FatalListener {

  /**
   * Called by {@link Debug} for each enabled message of this kind.
   *
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   * @return the exit status the program asks for, or 0 to continue
   */
  int fatal(String message, String location);

}
