/*
 * Steps the panel's tree selection back one entry in its history list and scrolls the tree so the
 * restored path is visible.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * "back" action
 */
final class BackAction extends LocalizedAction {

  /** target panel */
  private StructureTreePanel panel;

  /**
   * create action
   * @param key menu item key
   */
  BackAction(StructureTreePanel panel, String key) {
    super(key);
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // Index 0 is the oldest entry, so there is nothing before it; with index 2, for example, the
    // path stored at index 1 is selected.
    if (panel.historyIndex > 0) {
      panel.navigating = true;
      try {
        final TreePath path = (TreePath)panel.history.get(--panel.historyIndex);
        panel.tree.setSelectionPath(path);
        panel.tree.scrollPathToVisible(path);
      } finally {
        // The finally block lowers the flag even if selecting the path throws.
        panel.navigating = false;
      }
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
