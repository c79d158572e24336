/*
 * One animation step: rotates the controller by the animator's per-step angle on the event thread.
 */
package de.torrino.dxf.view.standard.flat;

final class RotateStep implements Runnable
{
    private RotateAnimator animator;
    
    RotateStep(RotateAnimator animator)
    {
        this.animator = animator;
    }
    
    public final void run()
    {
        animator.controller.rotateBy(animator.angleStep);
    }
}
