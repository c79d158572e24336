package unnamed;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class Task implements Runnable
{
    private Throwable failure;
    final List listeners = new LinkedList();

    static
    {
        new TaskGroup("de.torrino.util.Worker");
    } // <clinit>


    /**
     * Creates the task without any listener. Call {@link
     * #addListener(TaskListener)} to add listeners afterwards.
     */
    public Task()
    {
        // nothing
    } // Task


    /**
     * Creates the task and registers the specified listener.
     *
     * @param listener    the listener to be added
     */
    public Task(final TaskListener listener)
    {
        addListener(listener);
    } // Task


    /**
     * Runs the specified task. After finishing the task, all registered
     * listeners are notified by calling their {@link
     * TaskListener#onTaskFinished(Task)} method in the Swing EDT.<br><br> All
     * listener methods must complete quickly, otherwise the EDT will block!
     */
    @Override
    public synchronized void run()
    {
        try
        {
            execute();
        }
        catch (Throwable throwable)
        {
            failure = throwable;
        }
        finally
        {
            notifyListeners();
        }
    } // run


    protected abstract void execute() throws de.torrino.dxf.file.DxfFileException, PrinterException, IOException;


    public final void throwIfFailed()
    {
        try
        {
            if (failure != null)
            {
                throw failure;
            }
        }
        catch (Throwable throwable)
        {
            throw rethrow(throwable);
        }
    }

    /**
     * Registers a new listener.
     *
     * @param listener    the listener to be added
     */
    public final void addListener(final TaskListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    } // addListener


    /**
     * Notifies all registered listeners by calling their {@link
     * TaskListener#onTaskFinished(Task)} method in the Swing EDT.
     * <br><br>All listeners must complete quickly, otherwise the EDT will
     * block!
     */
    private void notifyListeners()
    {
        runOnEdt(new ListenerNotifier(this));
    } // notifyListeners


    public static void runOnEdt(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
        {
            runnable.run();
        }
        else
        {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Throws the given throwable without declaring it.
     *
     * @param   exc  the throwable to throw
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable exc) throws T
    {
        throw (T) exc;
    }
} // class Task
