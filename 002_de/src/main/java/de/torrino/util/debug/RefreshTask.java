/*
 * Runnable that asks its DebugWindow to refresh when run.
 */
package de.torrino.util.debug;

final class RefreshTask implements Runnable {

  private DebugWindow window;

  RefreshTask(DebugWindow wnd) {
    this.window = wnd;
  }

  @Override
  public final void run() {
    window.refresh();
  }

}
