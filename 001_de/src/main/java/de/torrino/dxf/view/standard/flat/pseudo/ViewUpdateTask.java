package de.torrino.dxf.view.standard.flat.pseudo;

/**
 * A task which can be run by invokeLater or invokeAndWait of SwingUtilities
 * @see javax.swing.SwingUtilities#invokeLater
 * @see javax.swing.SwingUtilities#invokeAndWait
 */
final class ViewUpdateTask implements Runnable {
  private double x,y;
  private boolean last;
  private AnimationRunner owner;

  ViewUpdateTask(AnimationRunner owner,double x,double y,boolean last) {
    this.owner=owner;
    this.x=x;
    this.y=y;
    this.last=last;
  }

  public final void run() {
    // Each step multiplies the current scale, so over all steps the factors compound to the full
    // zoom. Scroll bars follow every step.
    owner.controller.setValues(owner.stepZoom*owner.controller.scale,
                     x,y,
                     true,
                     last);
  }
}
