/*
 * Turns an action event into a programmatic click on the stored button, so the button's own
 * actions run.
 */
package de.torrino.dxf.view.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ClickButtonListener implements ActionListener {

  private JButton button;

  ClickButtonListener(TextSearchToolBar owner, JButton button) {
    this.button = button;
  }

  public final void actionPerformed(ActionEvent e) {
    // The button shows as pressed for 100 ms.
    button.doClick(100);
  }
}
