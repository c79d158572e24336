/*
 * Edits the selected entry of the panel's list in a modal URL dialog parented to the panel's
 * top-level window, and writes a non-null result back into the list model.
 */
package de.torrino.util.settings.swing;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

import de.torrino.gimmicks.swing.ResourcedAction;

/**
 * Action for editing item
 */
final class EditItemAction extends ResourcedAction
{
  private RecentListPanel panel;

  EditItemAction(RecentListPanel panel, String name)
  {
    super(name);
    this.panel = panel;
  }

  public final void actionPerformed(ActionEvent ae)
  {
    UrlEditDialog dlg;
    // A selected entry is required, because its text seeds the dialog's field in every branch.
    Component comp = SwingUtilities.getRoot(panel.component);
    if(comp instanceof Dialog)
    {
      dlg = new UrlEditDialog(panel, (Dialog) comp, panel.list.getSelectedValue().toString(), panel.acceptor);
    }
    else if(comp instanceof Frame)
    {
      dlg = new UrlEditDialog(panel, (Frame) comp, panel.list.getSelectedValue().toString(), panel.acceptor);
    }
    else
    {
      dlg = new UrlEditDialog(panel, panel.list.getSelectedValue().toString(), panel.acceptor);
    }
    dlg.setVisible(true);
    String s = dlg.getResult();
    if(s != null)
    {
      // The selected index is read again after the dialog closes, so the edit replaces whichever
      // entry is selected at that moment.
      panel.model.setElementAt(s, panel.list.getSelectedIndex());
    }
  }
}
