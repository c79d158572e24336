/*
 * Menu entry that shows a number and a stored file or URL; choosing it passes the bare value,
 * without the number, to the parent menu's selection listener.
 */
package de.torrino.util.settings.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * A recent file menu item.
 */
final class RecentFileMenuItem extends JMenuItem implements ActionListener
{
  private RecentFilesMenu parent;
  private final String value;

  public RecentFileMenuItem(RecentFilesMenu parent, String num, String value)
  {
    super(num + " " + value);
    this.parent = parent;
    this.value = value;
    addActionListener(this);
    // The first character of the number becomes the keyboard mnemonic.
    setMnemonic(num.charAt(0));
  }


  public final void actionPerformed(ActionEvent ae)
  {
    this.parent.listener.select(value);
  }
}
