package de.torrino.dxf.swing;

import javax.swing.SwingUtilities;

/**
 * Runnable that executes other runnables in the event thread one after another.
 */
final class SequentialRunner implements Runnable
{
    /**
     * The array of runnables.
     */
    private final Runnable[] runnables;

    /**
     * This runnable's index.
     */
    private final int index;


    /**
     * Creates a new sequential runner for an array of runnables and for a
     * specific index.
     *
     * @param runnables the array of runnables.
     * @param index     this runnable's index.
     */
    private SequentialRunner ( Runnable[] runnables, int index )
    {
        this.runnables = runnables;
        this.index = index;
    }

    /**
     * Executes the runnable at this instance's index.<br>
     * If more runnables follow, a runner for the next index is enqueued in the event thread.<br>
     * Otherwise a completion instance is started in a new thread.
     */
    @Override
    public final void run ()
    {
        // run this runnable
        runnables[index].run ();

        // see if there are more runnables
        if ( index < runnables.length - 1 )
        {
            // recurse in the event thread
            SwingUtilities.invokeLater ( new SequentialRunner ( runnables, index + 1 ) );
        }
        else
        {
            // All runnables have been run
            new Thread ( new RunnerCompletion ( this ) ).start ();
        }
    }

    /**
     * Package-level entry point; always starts with the first runnable.
     *
     * @param runnables the array of runnables.
     * @param i         ignored, the runner starts at index 0.
     * @param b         unused.
     */
    SequentialRunner ( Runnable[] runnables, int i, byte b )
    {
        this ( runnables, 0 );
    }
}
