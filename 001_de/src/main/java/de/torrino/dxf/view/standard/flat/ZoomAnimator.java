/*
 * Plays the animated zoom set up by mouseZoomTo: for each precomputed center it runs a ZoomStep on
 * the Swing event thread through invokeAndWait and waits for it before the next. targets must hold
 * at least steps entries.
 */
package de.torrino.dxf.view.standard.flat;

import de.torrino.trafo.Vector2D;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * Runs the steps of an animated zoom of the controller.
 */
final class ZoomAnimator implements Runnable
{
    private int steps;
    private Vector2D[] targets;
    final double zoomStep;
    final BasicModelController2D controller;

    ZoomAnimator(BasicModelController2D context, int numsteps, Vector2D[] center, double zStep)
    {
        controller = context;
        steps = numsteps;
        targets = center;
        zoomStep = zStep;
    }

    public final void run()
    {
        for (int i = 0; i < steps; i++)
        {
            double cx = targets[i].x;
            double cy = targets[i].y;
            // Only the final step is flagged, so the whole animation adds a single history entry.
            boolean recomputeOrigin = (i == steps-1);
            try
            {
                SwingUtilities.invokeAndWait(new ZoomStep(this, cx, cy, recomputeOrigin));
            }
            catch (InterruptedException ie)
            {
                // Ignore
            }
            catch (InvocationTargetException ite)
            { }
        }
    }
}
