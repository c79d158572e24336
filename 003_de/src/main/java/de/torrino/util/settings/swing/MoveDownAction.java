package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Action for moving a selected entry down in the list
 */
final class MoveDownAction extends ResourcedAction
{
  private RecentListPanel panel;

  MoveDownAction(RecentListPanel panel, String name)
  {
    super(name);
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    int index = panel.list.getSelectedIndex();
    // Target is one row below the selection; with the last row selected it equals the list size.
    panel.moveElement(index, index + 1);
  }
}
