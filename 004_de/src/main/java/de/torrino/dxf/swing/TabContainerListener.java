/*
 * Keeps the frame's view card and action states in step with the number of open tabs. On every add
 * or remove event it reads the tab count again from the frame's view panel, whichever component
 * changed.
 */
package de.torrino.dxf.swing;

import java.awt.CardLayout;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JPanel;

/**
 * component listener at the tab panel
 */
final class TabContainerListener extends ContainerAdapter
{
	private CardLayout cardLayout;
	private JPanel panel;
	private DxfFrameSwing frame;

	TabContainerListener(DxfFrameSwing frame, CardLayout cardLayout, JPanel panel)
	{
		this.frame = frame;
		this.cardLayout = cardLayout;
		this.panel = panel;
	}

	/**
	 * With zero tabs, the "EmptyView" card shows and every per-document action is disabled. One
	 * tab shows "ModelView" and enables them. Example: closing the second of two tabs leaves
	 * tabCount 1, which keeps the document actions on and turns off both close-all actions.
	 */
	private void updateTabState()
	{
		final int tabCount = frame.viewPanel.getTabs().getTabCount();
		final boolean tabPaneEmpty = (tabCount == 0);
        this.cardLayout.show(this.panel, tabPaneEmpty ? "EmptyView" : "ModelView");
		frame.closeAction.setEnabled(!tabPaneEmpty);
		frame.addAction.setEnabled(!tabPaneEmpty);
		frame.printAction.setEnabled(!tabPaneEmpty);
		frame.copyFilenameAction.setEnabled(!tabPaneEmpty);
		frame.copyViewAction.setEnabled(!tabPaneEmpty);
		// Every save action follows the same empty/non-empty rule as the other document actions.
		for (Action action : (Collection<Action>) frame.saveActions)
		{
			action.setEnabled(!tabPaneEmpty);
		}
		frame.msgStatsAction.setEnabled(!tabPaneEmpty);
        frame.msgLogAction.setEnabled(!tabPaneEmpty);
		// Closing all tabs, or all but the active one, needs at least two, so with a single tab
		// both stay disabled.
		final boolean previousNextEnabled = (tabCount > 1);
		frame.closeAllButActiveAction.setEnabled(previousNextEnabled);
		frame.closeAllAction.setEnabled(previousNextEnabled);
	}

	/**
	 * The event's content is ignored, and state comes only from the current count, so the order of
	 * events or repeated events give the same result.
	 */
	@Override
    public final void componentAdded(ContainerEvent e)
	{
        updateTabState();
    }

	@Override
    public final void componentRemoved(ContainerEvent e)
	{
        updateTabState();
    }
}
