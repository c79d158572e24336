/*
 * One zoom step: multiplies the controller's current scale by the fixed step factor and moves to
 * this step's center; the scrollbars always follow, and history is pushed only on the last step.
 */
package de.torrino.dxf.view.standard.flat;

final class ZoomStep implements Runnable
{
    private double x;
    private double y;
    private boolean last;
    private ZoomAnimator animator;
    
    ZoomStep(ZoomAnimator animator, double x, double y, boolean last)
    {
        this.animator = animator;
        this.x = x;
        this.y = y;
        this.last = last;
    }
    
    public final void run()
    {
        animator.controller.setValues(animator.zoomStep*animator.controller.scale,
                                      x, y, true, last);
    }
}
