/*
 * Shows a popup menu of the text search settings (backward, case sensitive, whole word) when the
 * popup trigger occurs over an attached component, but only while the owning toolbar action is
 * enabled.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import de.torrino.i18n.I18n;

final class PopupMouseAdapter extends MouseAdapter
{
  private TextSearchToolBar owner;

  PopupMouseAdapter(TextSearchToolBar owner)
  {
    this.owner = owner;
  }

  public final void mousePressed(MouseEvent e)
  {
    showPopup(e);
  }

  public final void mouseReleased(MouseEvent e)
  {
    showPopup(e);
  }
  
  private void showPopup(MouseEvent e)
  {
    // Both press and release call this method because platforms differ in which of the two events
    // carries the popup trigger.
    if (e.isPopupTrigger())
    {
      if (owner.isEnabled())
      {
        final String title = I18n.getString("pmtTextSearchSettings");
        JPopupMenu popup = new JPopupMenu(title);
        popup.setLabel(title);
        popup.add(TextSearchToolBar.backwardSetting.createMenuItem(null));
        popup.add(TextSearchToolBar.caseSensitiveSetting.createMenuItem(null));
        popup.add(TextSearchToolBar.matchWordSetting.createMenuItem(null));
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }
}
