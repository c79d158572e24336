/*
 * Opens a modal URL edit dialog parented to the panel's top-level window and appends the entered
 * text to the panel's list model once the dialog returns a non-null result.
 */
package de.torrino.util.settings.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Action to add an item
 */
final class AddItemAction extends ResourcedAction
{
  private RecentListPanel panel;

  AddItemAction(RecentListPanel panel, String name)
  {
    super(name);
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    UrlEditDialog dlg;
    // The root decides which dialog constructor applies; a root that is neither a Dialog nor a
    // Frame yields an unparented dialog.
    Component comp = SwingUtilities.getRoot(panel.component);
    if(comp instanceof Dialog)
    {
      dlg = new UrlEditDialog(panel, (Dialog) comp, null, panel.acceptor);
    }
    else if(comp instanceof Frame)
    {
      dlg = new UrlEditDialog(panel, (Frame) comp, null, panel.acceptor);
    }
    else
    {
      dlg = new UrlEditDialog(panel, null, panel.acceptor);
    }
    dlg.setVisible(true);
    String s = dlg.getResult();
    if(s != null)
    {
      panel.model.addElement(s);
    }
  }
}
