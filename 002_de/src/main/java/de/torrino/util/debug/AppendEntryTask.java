package de.torrino.util.debug;

/**
 * Appends as entry to the entry window
 */
final class AppendEntryTask implements Runnable {

  private DebugWindow window;

  private DebugMessage entry;

  AppendEntryTask(DebugWindow window, DebugMessage dr) {
    this.window = window;
    this.entry = dr;
  }

  @Override
  public final void run() {
    // Appends a message that already exists, while AddMessageTask creates its own.
    this.window.appendMessage(entry);
  }

}
