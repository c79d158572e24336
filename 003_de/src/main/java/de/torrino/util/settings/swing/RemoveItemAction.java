/*
 * Removes the panel's selected list entry from its model by index, so an entry must be selected
 * when this runs.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Action to remove an item from the list.
 */
final class RemoveItemAction extends ResourcedAction
{
  private RecentListPanel panel;

  RemoveItemAction(RecentListPanel panel, String name)
  {
    super(name);
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    panel.model.removeElementAt(panel.list.getSelectedIndex());
  }
}
