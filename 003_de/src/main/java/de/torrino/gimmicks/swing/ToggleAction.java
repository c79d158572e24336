/*
 * LocalizedAction that flips between activated and deactivated on each action event, while
 * activation still goes through the guard.
 */
package de.torrino.gimmicks.swing;

import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;

public abstract class ToggleAction extends LocalizedAction {

  protected ToggleAction(String labelKey, String tooltipKey, ImageIcon icon) {
    super(labelKey, tooltipKey, icon);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (isActivated()) {
      super.deactivate();
    }
    else {
      activate();
    }
  }

  @Override
  public final void deactivate() {
    super.deactivate();
  }

  /**
   * Marks the action as a toggle for components that check isToggle.
   */
  @Override
  public final boolean isToggle() {
    return true;
  }
}
