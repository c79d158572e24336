package de.torrino.dxf.swing;

/**
 * Runs on its own thread after the last runnable of a {@link SequentialRunner}: the test run is
 * over, so the program ends.
 */
final class RunnerCompletion implements Runnable
{
    RunnerCompletion ( SequentialRunner runner )
    {
    }

    @Override
    public final void run ()
    {
        System.exit ( 0 );
    }
}
