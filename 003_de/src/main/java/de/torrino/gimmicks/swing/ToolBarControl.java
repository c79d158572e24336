package de.torrino.gimmicks.swing;

import javax.swing.JComponent;
import javax.swing.JToolBar;

/**
 * Something that puts its own controls into a tool bar.
 */
public interface ToolBarControl {

  /** @return the components added to the tool bar */
  JComponent[] addToToolBar(JToolBar toolbar);

  /** @return the components added to the tool bar; the int is the insert position or button size */
  JComponent[] addToToolBar(JToolBar toolbar, int index);
}
