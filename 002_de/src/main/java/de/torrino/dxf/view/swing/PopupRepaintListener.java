package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Repaint listener class. Action property change listener, that
 * repaints the button on popup property changes.
 */
final class PopupRepaintListener implements PropertyChangeListener
{
  private ActionButton button;
  
  /**
   * Class constructor.
   * @param button target button.
   */
  PopupRepaintListener(ActionButton button)
  {
    this.button = button;
  }
  
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Only the popup property triggers a repaint. Other action properties are handled by the
    // button's action listener.
    if ("de.torrino.gimmicks.swing.ResourcedAction.POPUP".equals(evt.getPropertyName())) {
      button.repaint();
    }
  }
}
