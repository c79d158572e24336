/*
 * Builds a three-row panel of view navigation controls: a label, three reset buttons and
 * previous/next buttons. Each button gets a listener that calls the same drawing view. The panel
 * then registers itself with that view as an undo-state listener. From then on, the previous
 * button follows undo availability and the next button follows redo availability.
 */
package de.torrino.dxf.view.swing.spatial;

import java.awt.GridLayout;

import unnamed.DisplayFrameButton;
import unnamed.DrawingDefaults;
import unnamed.DrawingView;
import unnamed.LocalizedLabel;
import unnamed.BasePanel;
import unnamed.UndoStateListener;

/**
 * A panel containing navigation buttons for the {@link DrawingView}.
 */
public final class ViewNavigationPanel extends BasePanel implements UndoStateListener, DrawingDefaults
{
	private final DisplayFrameButton nextButton;
	private final DisplayFrameButton previousButton;

	public ViewNavigationPanel(DrawingView navigator)
	{
		LocalizedLabel lbViews = new LocalizedLabel("lbViews");
		lbViews.setFont(DEFAULT_FONT);
		this.previousButton = new DisplayFrameButton("lbPrevious");
		this.nextButton = new DisplayFrameButton("lbNext");

		DisplayFrameButton navXY = new DisplayFrameButton("lbResetViewXY");
		DisplayFrameButton navXZ = new DisplayFrameButton("lbResetViewXZ");
		DisplayFrameButton navYZ = new DisplayFrameButton("lbResetViewYZ");
		BasePanel panResetView = new BasePanel();
		BasePanel panNextPrev = new BasePanel();

		this.previousButton.addActionListener(new PreviousViewListener(this, navigator));
		this.nextButton.addActionListener(new NextViewListener(this, navigator));
		navXY.addActionListener(new ResetXYListener(this, navigator));
		navXZ.addActionListener(new ResetXZListener(this, navigator));
		navYZ.addActionListener(new ResetYZListener(this, navigator));

		// The order of the add calls fixes the rows: label first, then the reset buttons in a 1x3
		// grid, then previous/next in a 1x2 grid.
		this.setLayout(new GridLayout(3, 1));
		this.add(lbViews);
		panResetView.setLayout(new GridLayout(1, 3));
		panNextPrev.setLayout(new GridLayout(1, 2));
		this.add(panResetView);
		panResetView.add(navXY);
		panResetView.add(navXZ);
		panResetView.add(navYZ);
		this.add(panNextPrev);
		panNextPrev.add(this.previousButton);
		panNextPrev.add(this.nextButton);

		// Reads the current undo and redo state before registering, so the buttons start correct
		// instead of waiting for the first callback.
		this.previousButton.setEnabled(navigator.canUndo());
		this.nextButton.setEnabled(navigator.canRedo());
		navigator.addListener(this);
	}

	/**
	 * Enables the view navigation "next" button when another view
	 * is available.
	 */
	@Override
	public final void onRedoStateChanged(boolean verdict)
	{
		this.nextButton.setEnabled(verdict);
	}

	@Override
	public final void onUndoStateChanged(boolean verdict)
	{
		this.previousButton.setEnabled(verdict);
	}
}
