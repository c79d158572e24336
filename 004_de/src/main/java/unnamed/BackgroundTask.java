package unnamed;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

public abstract class BackgroundTask implements Runnable
{
    private Throwable failure;
    final List listeners = new LinkedList();

    static
    {
        new TaskGroup("de.torrino.util.Worker");
    } // <clinit>


    /**
     * Creates the task without any listener. Call {@link
     * #addListener(TaskFinishListener)} to add listeners afterwards.
     */
    public BackgroundTask()
    {
        // nothing
    } // BackgroundTask


    /**
     * Creates the task and registers the specified listener.
     *
     * @param listener    the listener to be added
     */
    public BackgroundTask(final TaskFinishListener listener)
    {
        addListener(listener);
    } // BackgroundTask


    /**
     * Runs the specified task. After finishing the task, all registered
     * listeners are notified by calling their {@link
     * TaskFinishListener#taskFinished(BackgroundTask)} method in the Swing EDT.<br><br> All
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
    public final void addListener(final TaskFinishListener listener)
    {
        synchronized (listeners)
        {
            listeners.add(listener);
        }
    } // addListener


    /**
     * Notifies all registered listeners by calling their {@link
     * TaskFinishListener#taskFinished(BackgroundTask)} method in the Swing EDT.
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
} // class BackgroundTask
