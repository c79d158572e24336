/*
 * Moves the tree selection one step forward through the panel's selection history, reading and
 * advancing the panel's shared history list and index directly.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.KeyedAction;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

final class ForwardAction extends KeyedAction {
  private DxfStructureTreePanel panel;

  ForwardAction(DxfStructureTreePanel panel, String name) {
    super(name);
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // only move forward if there is a next entry in the history
    if (this.panel.historyIndex < 0 || this.panel.history.size() <= this.panel.historyIndex + 1) return;

    // The navigating flag is raised around the selection change and lowered in the finally block,
    // so it is reset even if selecting or scrolling throws.
    this.panel.navigating = true;
    try {
      // The index is pre-incremented before the read: with three entries at index 1, entry 2 is
      // selected, and at index 2 the guard above returns.
      final TreePath path =
              (TreePath) this.panel.history.get(++this.panel.historyIndex);
      this.panel.tree.setSelectionPath(path);
      this.panel.tree.scrollPathToVisible(path);
    } finally {
      this.panel.navigating = false;
    }
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
}
