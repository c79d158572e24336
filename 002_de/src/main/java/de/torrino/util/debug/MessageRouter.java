package de.torrino.util.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to every message kind of {@link Debug} and passes each message on to
 * the registered log entries.
 */
final class MessageRouter implements TraceListener, StandardListener, WarningListener, ErrorListener,
    FatalListener, AssertionListener, LoggingListener {

  /** The registered log entries */
  private final List<LogEntry> entries = new ArrayList<LogEntry>();

  /**
   * Registers a log entry.
   *
   * @param entry
   *          the entry
   * @param unique
   *          if <code>true</code>, an entry already registered is not added again
   * @param last
   *          if <code>true</code>, the entry gets the messages after the others, else before them
   */
  synchronized void addEntry(LogEntry entry, boolean unique, boolean last) {
    if (unique && entries.contains(entry)) {
      return;
    }
    if (last) {
      entries.add(entry);
    } else {
      entries.add(0, entry);
    }
  }

  synchronized void removeEntry(LogEntry entry) {
    entries.remove(entry);
  }

  private void route(int level, String message, String location) {
    LogEntry[] targets;
    synchronized (this) {
      targets = entries.toArray(new LogEntry[entries.size()]);
    }
    for (LogEntry entry : targets) {
      entry.addMessage(level, message, location);
    }
  }

  @Override
  public void trace(String message, String location) {
    route(0, message, location);
  }

  @Override
  public void standard(String message, String location) {
    route(1, message, location);
  }

  @Override
  public void warning(String message, String location) {
    route(2, message, location);
  }

  @Override
  public void error(String message, String location) {
    route(3, message, location);
  }

  /** Routes the message and lets the program go on. */
  @Override
  public int fatal(String message, String location) {
    route(4, message, location);
    return 0;
  }

  @Override
  public void logging(String message, String location) {
    route(5, message, location);
  }

  /** Routes the message and asks for no exception. */
  @Override
  public boolean assertionFailed(String message, String location) {
    route(6, message, location);
    return false;
  }

}
