package de.torrino.dxf.view.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

import unnamed.WeakPropertyChangeListener;

/**
 * JButton implementation that supports ToolBar PropertyChangeListeners.
 */
final class ActionButton extends JButton {
  
  private final Collection listeners = new LinkedList();
  private ActionToolBar toolBar;
  private de.torrino.gimmicks.swing.ResourcedAction action;
  
  /**
   * Class constructor.
   * @param owner owner bar.
   * @param label button label.
   * @param icon button icon.
   * @param act action.
   */
  ActionButton(ActionToolBar owner, String label, Icon icon,
                   de.torrino.gimmicks.swing.ResourcedAction act)
  {
    super(label, icon);
    toolBar = owner;
    action = act;
    final PopupRepaintListener popupListener = new PopupRepaintListener(this);
    // The popup listener is registered on the action, wrapped in a
    // WeakPropertyChangeListener. The unwrapped listener is also kept in listeners.
    action.addPropertyChangeListener(new WeakPropertyChangeListener(popupListener));
    listeners.add(popupListener);
  }
  
  /**
   * Prefers the toolbar's listener and falls back to JButton's. Every listener handed out is
   * wrapped, and its unwrapped form is kept in listeners. Null means no listener.
   */
  @Override
  protected final PropertyChangeListener createActionPropertyChangeListener(Action a)
  {
    PropertyChangeListener pcl = toolBar.createActionChangeListener(this);
    if (pcl == null) {
      pcl = super.createActionPropertyChangeListener(a);
    }
    if (pcl != null) {
      listeners.add(pcl);
      return new WeakPropertyChangeListener(pcl);
    }
    else {
      return null;
    }
  }

  @Override
  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    // The popup indicator is drawn only on enabled buttons. PopupRepaintListener repaints when the
    // popup property changes.
    if (isEnabled() && action.hasPopup()) {
      de.torrino.gimmicks.swing.PopupMarker.paint((Graphics2D)g, getBackground(), getSize());
    }
  }
}
