/*
 * Runnable that tells every TaskFinishListener registered on a BackgroundTask that the task has
 * finished, handing each listener the task.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

final class ListenerNotifier implements Runnable
{
    private BackgroundTask task;


    /**
     * Creates the notifier for the given task.
     */
    ListenerNotifier(final BackgroundTask task)
    {
        this.task = task;
    } // ListenerNotifier


    /**
     * Invoked in the event dispatching thread.
     */
    @Override
    public final void run()
    {
        Collection clone;
        // The listener list is copied under its own lock, so listeners can be added or removed,
        // even from within taskFinished, while the loop runs without the lock.
        synchronized (task.listeners)
        {
            clone =
                new ArrayList(task.listeners);
        }

        for (Iterator iterator = clone.iterator(); iterator.hasNext();)
        {
            final TaskFinishListener listener;
            (listener = (TaskFinishListener)iterator.next()).
                taskFinished(task);
        }
    } // run
}
