/*
 * Rebuilds all its items from the collection in each property change, numbering entries from 1,
 * and disables itself when that collection is empty.
 */
package de.torrino.util.settings.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import unnamed.LocalizedMenu;

/**
 * Menu of the recent files
 */
final class RecentFilesMenu extends LocalizedMenu implements PropertyChangeListener
{
  final SelectionListener listener;

  public RecentFilesMenu(SelectionListener lsnr, String title)
  {
    super(title);
    listener = lsnr;
  }


  public final void propertyChange(PropertyChangeEvent pce)
  {
    this.removeAll();
    Collection coll = (Collection) pce.getNewValue();
    int cnt = 1;
    for(Object item : coll)
    {
      String str=(String)item;
      // Numbers wrap modulo 10, so the tenth entry is labelled 0 and the eleventh 1 again.
      String num = Integer.toString(cnt % 10);
      this.add(new RecentFileMenuItem(this, num, str));
      cnt++;
    }
    this.setEnabled(!coll.isEmpty());
  }
}
