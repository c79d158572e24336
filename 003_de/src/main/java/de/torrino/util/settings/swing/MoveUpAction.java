package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Action for moving a selected entry up in the list
 */
final class MoveUpAction extends ResourcedAction
{
  private RecentListPanel panel;

  MoveUpAction(RecentListPanel panel, String name)
  {
    super(name);
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    int index = panel.list.getSelectedIndex();
    // Target is one row above the selection; with the first row selected it is -1.
    panel.moveElement(index, index - 1);
  }
}
