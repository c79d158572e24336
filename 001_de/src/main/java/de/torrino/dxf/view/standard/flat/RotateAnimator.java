/*
 * Plays an animated rotation on its own thread: each step runs as a RotateStep on the Swing event
 * thread through invokeAndWait, and this thread waits for each step before posting the next. One
 * history entry follows the last step.
 */
package de.torrino.dxf.view.standard.flat;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

final class RotateAnimator implements Runnable
{
    private int steps;
    final BasicModelController2D controller;
    final double angleStep;

    RotateAnimator(BasicModelController2D context, int numsteps, double aStep)
    {
        controller = context;
        steps = numsteps;
        angleStep = aStep;
    }

    public final void run()
    {
        for (int i = 0; i < steps; i++)
        {
            try
            {
                // Interrupts and exceptions of a step are swallowed, and the remaining steps still
                // run.
                SwingUtilities.invokeAndWait(new RotateStep(this));
            }
            catch (InterruptedException ie)
            {
                // Ignore
            }
            catch (InvocationTargetException ite)
            { }
        }

        controller.pushTrafo();
    }
}
