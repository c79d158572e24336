/*
 * Runnable that carries one message's level, text and location, turning them into a window entry
 * when run.
 */
package de.torrino.util.debug;

final class AddMessageTask implements Runnable {

  private DebugWindow window;

  private int level;

  private String message;

  private String location;

  AddMessageTask(DebugWindow wnd, int level, String message, String location) {
    this.window = wnd;
    this.level = level;
    this.message = message;
    this.location = location;
  }

  @Override
  public final void run() {
    // The message is created and added first, so messagesChanged sees it.
    DebugMessage ntry = this.window.createMessage(level, message, location);
    this.window.addMessage(ntry);
    this.window.messagesChanged();
  }

}
