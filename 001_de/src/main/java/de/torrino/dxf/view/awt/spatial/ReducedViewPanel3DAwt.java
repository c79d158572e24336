/*
 * Keeps a three-item choice and the controller's reduced draw mode in step, in both directions. A
 * user selection is pushed to the controller, and the controller's drawingModeChanged notification
 * moves the selection. currentMode holds the last value seen from either side, so a change that is
 * already known is not passed back again.
 */
package de.torrino.dxf.view.awt.spatial;

import de.torrino.dxf.view.standard.spatial.ModelController3D;
import de.torrino.dxf.view.standard.spatial.ReducedViewListener3D;
import de.torrino.dxf.view.standard.spatial.View3D;
import de.torrino.i18n.awt.RChoice;
import de.torrino.i18n.awt.RLabel;
import de.torrino.i18n.awt.RPanel;

import java.awt.BorderLayout;
import java.awt.Choice;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ReducedViewPanel3DAwt extends RPanel implements ReducedViewListener3D, ItemListener
{
	private Choice modeChoice;
	private int currentMode;
	private ModelController3D controller;

	public ReducedViewPanel3DAwt(ModelController3D controller)
	{
		this.controller = controller;
		RLabel title = new RLabel("lbReducedMode");
		title.setFont(DEFAULT_FONT);
		modeChoice = new RChoice();
		modeChoice.add("ciMoveFull");
		modeChoice.add("ciMoveBBox");
		modeChoice.add("ciMoveReduced");
		// The mode number is used directly as the choice index, so item i must match mode i; the
		// three items have to stay in the controller's mode order.
		currentMode = controller.getReducedDrawMode();
		modeChoice.select(currentMode);
		modeChoice.addItemListener(this);
		controller.addReducedViewListener(this);

		setLayout(new BorderLayout());
		add("North", title);
		add("Center", modeChoice);
	}

	public void itemStateChanged(ItemEvent e)
	{
		int newMode = modeChoice.getSelectedIndex();
		if (newMode!=currentMode)
		{
			// currentMode is updated before the controller is told, so if the controller notifies
			// drawingModeChanged with the same value, the panel does not select again.
			controller.setReducedDrawMode(currentMode=newMode);
		}
	}

	public void drawingModeChanged(View3D view, int newDrawingMode)
	{
		// Only a mode that differs from the last known one moves the selection, which stops a
		// change from echoing back and forth.
		if (newDrawingMode!=currentMode)
		{
			modeChoice.select(currentMode=newDrawingMode);
		}
	}
}
