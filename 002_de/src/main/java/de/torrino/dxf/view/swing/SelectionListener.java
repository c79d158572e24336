package de.torrino.dxf.view.swing;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * A Listener to update the detail panel's display of a selected entity
 */
final class SelectionListener implements TreeSelectionListener {
  /** target panel */
  private DxfStructurePanel panel;

  /**
   * create listener
   * @param panel target panel
   */
  SelectionListener(DxfStructurePanel panel) {
    this.panel = panel;
  }

  @Override
  public final void valueChanged(final TreeSelectionEvent e) {
    // Only the new lead path is used; a cleared selection gives null, which makes selectionChanged
    // clear the history.
    final TreePath path = e.getNewLeadSelectionPath();
    DxfStructurePanel.selectionChanged(panel, path);
  }
}
