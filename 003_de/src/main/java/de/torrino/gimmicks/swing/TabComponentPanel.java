package de.torrino.gimmicks.swing;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * The component of a tab of a {@link ClosableTabbedPane}: the given component followed by a button
 * closing the tab.
 */
final class TabComponentPanel extends JPanel {

  final ClosableTabbedPane pane;

  TabComponentPanel(final ClosableTabbedPane pane, final Component component) {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    this.pane = pane;
    setOpaque(false);
    add(component);
    add(new CloseTabButton());
  }
}
