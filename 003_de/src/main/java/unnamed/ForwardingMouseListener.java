/*
 * Passes each mouse, motion and wheel event from the canvas on to a ViewportController. Button and
 * motion events go to the controller's own handlers, and wheel events go to its
 * WheelZoomController, which does the wheel zooming.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

final class ForwardingMouseListener implements CanvasMouseListener
{
  /**
   * Set once by the constructor; every callback is delegated to it.
   */
  private ViewportController  view;
  
  ForwardingMouseListener(ViewportController controller) {
    view = controller;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e) {
    view.mouseClicked(e);
  }
  
  @Override
  public final void mousePressed(MouseEvent e) {
    view.mousePressed(e);
  }
  
  @Override
  public final void mouseReleased(MouseEvent e) {
    view.mouseReleased(e);
  }
  
  @Override
  public final void mouseEntered(MouseEvent e) {
    view.mouseEntered(e);
  }
  
  @Override
  public final void mouseExited(MouseEvent e) {
    view.mouseExited(e);
  }
  
  @Override
  public final void mouseDragged(MouseEvent e) {
    view.mouseDragged(e);
  }
  
  @Override
  public final void mouseMoved(MouseEvent e) {
    view.mouseMoved(e);
  }
  
  @Override
  public final void mouseWheelMoved(MouseWheelEvent e) {
    view.wheelHandler.mouseWheelMoved(e);
  }
  
}
