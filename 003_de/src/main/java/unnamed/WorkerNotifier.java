package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The worker notifier. This class simplifies the work of notifying other objects.
 */
final class WorkerNotifier implements Runnable
{
  private Worker worker;

  /**
   * CTOR
   *
   * @param worker the worker to be notified about.
   */
  WorkerNotifier(final Worker worker)
  {
    this.worker = worker;
  }


  /**
   * Notifies the listeners about the worker's completion.
   */
  @Override
  public final void run()
  {
    Collection listenerCopies;
    synchronized (worker.listeners)
    {
      listenerCopies = new ArrayList(worker.listeners);
    }
    for (Iterator it = listenerCopies.iterator(); it.hasNext();)
    {
      Callback c = (Callback)it.next();
      c.call(worker);
    }
  }
}
