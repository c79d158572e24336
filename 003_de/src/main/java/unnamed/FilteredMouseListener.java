/*
 * Sits between the canvas and the view's own mouse listener and lets the filters in its list
 * swallow events. For each event kind it asks the filters, in list order, whether they consume
 * that kind; the first one that does ends delivery, and only when none does is the event passed to
 * view.getMouseListener(). Filters are asked by event kind alone and never see the event itself.
 */
package unnamed;

import de.torrino.dxf.file.DrawContext;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.LinkedList;

/**
 * A filtered implementation of MouseListener.
 */
public class FilteredMouseListener implements CanvasMouseListener {
  private final DrawingView view;
  /**
   * Holds DrawContext objects; any other element makes the cast in the handlers throw
   * ClassCastException.
   */
  private final LinkedList filters = new LinkedList();

  FilteredMouseListener(DrawingView view) {
    this.view = view;
  }

  @Override
  public void mousePressed(MouseEvent e) {

    assert e != null;
    // The loop returns at the first consuming filter, so later filters are not asked.
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesPress()) {
        return;
      }
    }
    // The view's listener is fetched anew for each event rather than kept in a field.
    view.getMouseListener().mousePressed(e);
  }

  @Override
  public void mouseReleased(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesRelease()) {
        return;
      }
    }
    view.getMouseListener().mouseReleased(e);
  }

  @Override
  public void mouseClicked(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesClick()) {
        return;
      }
    }
    view.getMouseListener().mouseClicked(e);
  }

  @Override
  public void mouseMoved(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesMove()) {
        return;
      }
    }
    view.getMouseListener().mouseMoved(e);
  }

  @Override
  public void mouseDragged(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesDrag()) {
        return;
      }
    }
    view.getMouseListener().mouseDragged(e);
  }

  @Override
  public void mouseEntered(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesEnter()) {
        return;
      }
    }
    view.getMouseListener().mouseEntered(e);
  }

  @Override
  public void mouseExited(MouseEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesExit()) {
        return;
      }
    }
    view.getMouseListener().mouseExited(e);
  }

  @Override
  public void mouseWheelMoved(MouseWheelEvent e) {

    assert e != null;
    for (Object filter : filters) {
      DrawContext interceptor = ((DrawContext) filter);
      if (interceptor.consumesWheel()) {
        return;
      }
    }
    // Wheel events follow the same rule; with an empty filter list every event reaches the view.
    view.getMouseListener().mouseWheelMoved(e);
  }
}
