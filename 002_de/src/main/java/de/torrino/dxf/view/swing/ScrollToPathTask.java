package de.torrino.dxf.view.swing;

import javax.swing.tree.TreePath;

final class ScrollToPathTask implements Runnable {
  /** link listener */
  private TreeLinkListener listener;
  /** path to scroll to */
  private TreePath path;

  /**
   * create runnable
   * @param listener link listener
   * @param path path to scroll to
   */
  ScrollToPathTask(TreeLinkListener listener, TreePath path) {
    this.listener = listener;
    this.path = path;
  }

  @Override
  public final void run() {
    // Scrolls before selecting; the selection then updates the details and the history like any
    // user selection.
    listener.panel.tree.scrollPathToVisible(path);
    listener.panel.tree.setSelectionPath(path);
  }
}
