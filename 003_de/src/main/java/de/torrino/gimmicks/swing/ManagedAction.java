package de.torrino.gimmicks.swing;

import java.awt.Component;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * An action with an activation state, whose activation and enabling an {@link ActivationGuard}
 * may veto, and which puts its own controls into tool bars.
 */
public interface ManagedAction extends Action {

  void setActivationGuard(ActivationGuard activationGuard);

  void addPropertyChangeListener(String key, PropertyChangeListener listener);

  void removePropertyChangeListener(String key, PropertyChangeListener listener);

  /** @return whether the action is active afterwards */
  boolean activate();

  boolean isActivated();

  void deactivate();

  void layoutComponent(Component bar, int n, int caller);

  /** @return the components added to the tool bar */
  JComponent[] addToToolBar(JToolBar toolbar);

  /** @return the components inserted into the tool bar */
  JComponent[] insertToToolBar(JToolBar toolbar, int position);

  boolean isToggle();

  void release();
}
