package unnamed;

/**
 * A thread group for workers.
 */
final class WorkerThreadGroup extends ThreadGroup
{
  /**
   * CTOR
   *
   * @param name the name of the thread group.
   */
  WorkerThreadGroup(final String name)
  {
    super(name);
  }
}
