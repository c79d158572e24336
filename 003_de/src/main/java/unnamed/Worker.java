package unnamed;

import de.torrino.dxf.file.DxfFileException;

import java.awt.print.PrinterException;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This is a worker implementation. Derive from it and implement the {@link #doWork()}
 * method.<br>
 * <p>
 * An exception thrown out of the {@link #doWork()} method is saved and can be (re)thrown via a
 * call to {@link #rethrowFailure()}.
 * <p>
 * When the work is done, the listeners added via {@link #addListener(Callback)} are notified
 * in the AWT/Swing EDT.
 */
public abstract class Worker implements Runnable
{

  /**
   * Listeners who are interested in a notification about the worker's completion.
   */
  final List listeners = new LinkedList();

  // creates the worker thread group, the instance is not kept
  static
  {
    new WorkerThreadGroup("de.torrino.util.Worker");
  }

  /**
   * The collected failure object after {@link #doWork()} terminated with an exception.
   * This is thrown when {@link #rethrowFailure()} is called.
   */
  private Throwable failure;


  public Worker()
  {
  }


  /**
   * CTOR
   *
   * @param listener the initial listener
   */
  public Worker(final Callback listener)
  {
    addListener(listener);
  }


  /**
   * Calls the worker's {@link #doWork()} method and afterwards notifies the listeners.
   *
   * @see #doWork()
   */
  @Override
  public synchronized void run()
  {
    try
    {
      doWork();
    }
    catch (final Throwable t)
    {
      failure = t;
    }
    finally
    {
      notifyListeners();
    }
  }


  /**
   * Called by {@link #run()}. Does the actual work.
   *
   * @throws DxfFileException on DXF file errors
   */
  protected abstract void doWork()
    throws Exception;


  /**
   * Re-throws a failure exception that occured in the {@link #doWork()} method of the derived
   * class.
   *
   * @throws Exception the caught exception thrown in {@link #doWork()}
   */
  public final void rethrowFailure()
  {
    try
    {
      if (failure != null) throw failure;
    }
    catch (final Throwable ex)
    {
      throw rethrow(ex);
    }
  }


  /**
   * Adds a callback to the list of listeners. These will be notified when the worker terminates
   * its work (either by throwing an exception, or by returning properly).
   * <p>
   * The notification is always done in the EDT of the AWT/Swing system.
   *
   * @param c this callback will be notified.
   */
  public final void addListener(final Callback c)
  {
    synchronized (listeners)
    {
      listeners.add(c);
    }
  }


  /**
   * Notifies all listeners about the worker's completion.
   */
  private void notifyListeners()
  {
    invokeOnEdt(new WorkerNotifier(this));
  }


  /**
   * Invokes the runnable on the EDT of the AWT/Swing environment, directly if already called from there.
   */
  public static void invokeOnEdt(Runnable runnable)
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
   * Throws the given throwable without having to declare it.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T
  {
    throw (T)thrown;
  }
}
