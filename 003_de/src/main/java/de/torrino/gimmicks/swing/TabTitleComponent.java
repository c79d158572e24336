package de.torrino.gimmicks.swing;

import javax.swing.JLabel;

/**
 * Shows the title of the tab it stands in.
 */
final class TabTitleComponent extends JLabel {

  private final ClosableTabbedPane pane;

  TabTitleComponent(final ClosableTabbedPane pane) {
    this.pane = pane;
  }

  @Override
  public String getText() {
    // The title is read from the pane each time, so renamed tabs show the new title.
    if (this.pane != null) {
      final int index = this.pane.indexOfTabComponent(this);
      if (index >= 0) {
        return this.pane.getTitleAt(index);
      }
    }
    return null;
  }
}
