/*
 * Steps the panel's tree selection forward one entry in its history list and scrolls the tree to
 * it, undoing a previous back step.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.LocalizedAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * "forward" action
 */
final class ForwardAction extends LocalizedAction {

  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create action
   * @param key menu item key
   */
  ForwardAction(DxfStructurePanel panel, String key) {
    super(key);
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // A valid index and a later entry are both needed: with 3 entries and index 1, index 2 is
    // selected; at index 2 nothing happens.
    if (panel.historyIndex >= 0 && panel.history.size() > panel.historyIndex + 1) {
      // While navigating is set, selectionChanged neither truncates nor extends the history, so
      // the later entries stay available.
      panel.navigating = true;
      try {
        final TreePath path = (TreePath)panel.history.get(++panel.historyIndex);
        panel.tree.setSelectionPath(path);
        panel.tree.scrollPathToVisible(path);
      } finally {
        panel.navigating = false;
      }
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
