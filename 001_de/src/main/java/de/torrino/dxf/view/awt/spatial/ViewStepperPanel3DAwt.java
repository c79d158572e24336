/*
 * Panel that forwards button presses to a ModelController: three buttons reset the view with fixed
 * codes, and previous/next step backward and forward. The panel registers as the controller's
 * BorderListener, so forwardChanged and backwardChanged keep the previous/next buttons enabled
 * only while a step in that direction is possible.
 */
package de.torrino.dxf.view.awt.spatial;

import de.torrino.dxf.view.BorderListener;
import unnamed.DrawingDefaults;
import de.torrino.dxf.view.standard.ModelController;
import de.torrino.i18n.awt.RButton;
import de.torrino.i18n.awt.RLabel;
import de.torrino.i18n.awt.RPanel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ViewStepperPanel3DAwt extends RPanel implements BorderListener, DrawingDefaults
{
	private RButton previous, next;
	private RButton xy, xz, yz;

	/**
	 * Create a view stepper panel instance.
	 * @param controller the {@link ModelController model controller} associated with this panel.
	 */
	public ViewStepperPanel3DAwt(final ModelController controller)
	{
		RLabel name = new RLabel("lbViews");
		name.setFont(DEFAULT_FONT);
		previous = new RButton("lbPrevious");
		next = new RButton("lbNext");

		xy = new RButton("lbResetViewXY");
		xz = new RButton("lbResetViewXZ");
		yz = new RButton("lbResetViewYZ");

		RPanel mid = new RPanel(); // for xy, xz and yz
		RPanel down = new RPanel(); // for next and previous

		previous.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							controller.goBackward();
						}
					});
		next.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							controller.goForward();
						}
					});
		xy.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						// Each reset button passes its own fixed code (122, 121 or 120) to
						// controller.reset; the panel does nothing else with these values.
						controller.reset(122);
					}
				});
		xz.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						controller.reset(121);
					}
				});
		yz.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent ae)
					{
						controller.reset(120);
					}
				});

		// Three rows: the title label, a row of the three reset buttons, and a row with previous
		// and next.
		setLayout(new GridLayout(3, 1));
		add(name);
		mid.setLayout(new GridLayout(1, 3));
		down.setLayout(new GridLayout(1, 2));
		add(mid);
		mid.add(xy);
		mid.add(xz);
		mid.add(yz);
		add(down);
		down.add(previous);
		down.add(next);

		// The initial enabled state is read from the controller before the panel registers as a
		// listener, so the buttons are correct even before the first notification arrives.
		previous.setEnabled(controller.canGoBackward());
		next.setEnabled(controller.canGoForward());
		controller.addBorderListener(this);
	}

	/**
	 * Called by the controller when forward availability changes; it only toggles the next button.
	 */
	public void forwardChanged(final boolean canForward)
	{
		next.setEnabled(canForward);
	}

	/**
	 * Counterpart of forwardChanged for the previous button.
	 */
	public void backwardChanged(final boolean canBackward)
	{
		previous.setEnabled(canBackward);
	}
}
