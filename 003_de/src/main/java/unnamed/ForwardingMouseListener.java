package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Passes each mouse event to the view. Wheel events go straight to the view's wheel handler.
 */
final class ForwardingMouseListener implements CanvasMouseListener
{
  private ViewportController  view;
  
  ForwardingMouseListener(ViewportController p0) {
    view = p0;
  }
  
  @Override
  public final void mouseClicked(MouseEvent p0) {
    view.mouseClicked(p0);
  }
  
  @Override
  public final void mousePressed(MouseEvent p0) {
    view.mousePressed(p0);
  }
  
  @Override
  public final void mouseReleased(MouseEvent p0) {
    view.mouseReleased(p0);
  }
  
  @Override
  public final void mouseEntered(MouseEvent p0) {
    view.mouseEntered(p0);
  }
  
  @Override
  public final void mouseExited(MouseEvent p0) {
    view.mouseExited(p0);
  }
  
  @Override
  public final void mouseDragged(MouseEvent p0) {
    view.mouseDragged(p0);
  }
  
  @Override
  public final void mouseMoved(MouseEvent p0) {
    view.mouseMoved(p0);
  }
  
  @Override
  public final void mouseWheelMoved(MouseWheelEvent p0) {
    view.wheelHandler.mouseWheelMoved(p0);
  }
  
}
