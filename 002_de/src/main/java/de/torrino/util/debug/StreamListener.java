package de.torrino.util.debug;

import java.io.PrintStream;

/**
 * Prints the messages of {@link Debug} and the changes of its options to a
 * stream, e.g. the console.
 */
public class StreamListener implements LogEntry, OptionListener {

  /** The names of the flag bits */
  private static final String[] FLAG_NAMES = { "trace", "standard", "warning", "error", "fatal",
      "logging", "assertion" };

  /** the target stream */
  private final PrintStream target;

  public StreamListener(PrintStream target) {
    this.target = target;
  }

  @Override
  public void addMessage(int level, String message, String location) {
    target.print(new DebugMessage(level, message, location));
    target.flush();
  }

  @Override
  public void optionChanged(int which, boolean what) {
    String name = which < FLAG_NAMES.length
        ? FLAG_NAMES[which]
        : "flag " + which;
    target.println("Debug: " + name + " messages " + (what ? "on" : "off"));
  }

  @Override
  public void stdoutRedirectionChanged(boolean what) {
    target.println("Debug: stdout redirection " + (what ? "on" : "off"));
  }

  @Override
  public void stderrRedirectionChanged(boolean what) {
    target.println("Debug: stderr redirection " + (what ? "on" : "off"));
  }

}
