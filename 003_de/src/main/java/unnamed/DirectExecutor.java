/*
 * Runs each task at once on the calling thread, ignoring its priority.
 */
package unnamed;

final class DirectExecutor implements TaskExecutor {
  @Override
  public final void execute(final Priority priority, final Runnable task) {
    task.run();
  }
}
