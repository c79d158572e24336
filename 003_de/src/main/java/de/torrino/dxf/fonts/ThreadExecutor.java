/*
 * Runs each task on its own new thread; the priority is ignored.
 */
package de.torrino.dxf.fonts;

import unnamed.Priority;
import unnamed.TaskExecutor;

final class ThreadExecutor implements TaskExecutor {
  @Override
  public final void execute(Priority priority, Runnable run) {
    Thread thread = new Thread(run);
    thread.start();
  }
}
