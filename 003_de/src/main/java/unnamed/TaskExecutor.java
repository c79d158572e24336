/*
 * Common interface for running a task at a given priority; DIRECT is a shared executor that runs
 * tasks inline.
 */
package unnamed;

public interface TaskExecutor {
  TaskExecutor DIRECT = new DirectExecutor();

  void execute(Priority priority, Runnable task);
}
