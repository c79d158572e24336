/*
 * Keeps the frame's main panel and its actions in step with the number of open tabs. Every add or
 * remove on the watched container reruns one update. That update switches a card layout between
 * the empty view and the model view and enables or disables actions from the current tab count.
 */
package de.torrino.dxf.swing;

import java.awt.CardLayout;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * This class listens to adding and removing of tabs/components to the tab pane.
 * On changes, the enabled state of some actions is changed.
 *
 */
final class TabCountListener extends ContainerAdapter {
  private DxfFrameSwing frame;
  private CardLayout cardLayout;
  private JPanel panel;

  TabCountListener(DxfFrameSwing frame, CardLayout cardLayout, JPanel panel) {
    super();
    this.frame = frame;
    this.cardLayout = cardLayout;
    this.panel = panel;
  }

  private void updateActions() {
    // The count is read fresh from the tab pane on every event instead of being tracked, so it
    // does not matter which component was added or removed.
    int tabCount = frame.viewPanel.getTabs().getTabCount();
    boolean isEmpty = tabCount == 0;
    cardLayout.show(panel, isEmpty ? "EmptyView" : "ModelView");

    frame.addAction.setEnabled(!isEmpty);
    frame.printAction.setEnabled(!isEmpty);
    frame.closeAction.setEnabled(!isEmpty);
    frame.copyFilenameAction.setEnabled(!isEmpty);
    frame.copyViewAction.setEnabled(!isEmpty);

    for (Action action : (Collection<Action>) frame.saveActions) {
      action.setEnabled(!isEmpty);
    }

    frame.msgStatsAction.setEnabled(!isEmpty);
    frame.msgLogAction.setEnabled(!isEmpty);

    // The close-all actions need at least two tabs. With one tab the actions above are on, but
    // these two stay off.
    boolean isMultiTab = tabCount > 1;
    frame.closeAllButActiveAction.setEnabled(isMultiTab);
    frame.closeAllAction.setEnabled(isMultiTab);
  }

  /* (non-Javadoc)
   * @see java.awt.event.ContainerAdapter#componentAdded(java.awt.event.ContainerEvent)
   */
  @Override
  public final void componentAdded(ContainerEvent e) {
    updateActions();
  }

  /* (non-Javadoc)
   * @see java.awt.event.ContainerAdapter#componentRemoved(java.awt.event.ContainerEvent)
   */
  @Override
  public final void componentRemoved(ContainerEvent e) {
    updateActions();
  }
}
