package de.torrino.util.debug;

/**
 * A destination of the messages of {@link Debug}, registered by
 * {@link Debug#log} and removed by {@link Debug#unlog}.
 */
public interface LogEntry {

  /**
   * Receives one message.
   *
   * @param level
   *          the bit index of the message kind, e.g. 2 for a warning
   * @param message
   *          the message text
   * @param location
   *          the location the message was issued from
   */
  void addMessage(int level, String message, String location);

}
