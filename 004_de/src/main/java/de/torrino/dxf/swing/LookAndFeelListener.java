package de.torrino.dxf.swing;

import javax.swing.SwingUtilities;

/**
 * Listens to look and feel changes
 */
final class LookAndFeelListener implements java.beans.PropertyChangeListener
{
	private DxfFrameSwing frame;

	LookAndFeelListener(DxfFrameSwing frame) { this.frame = frame; }

	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param e
	 *            A PropertyChangeEvent object describing the event source and
	 *            the property that has changed.
	 */
	@Override
	public final void propertyChange(java.beans.PropertyChangeEvent e)
	{
		// Only a change of the look-and-feel name triggers a refresh; all other properties are
		// ignored.
		if ("LAF_NAME".equals(e.getPropertyName()))
		{
			// Rebuilds the UI delegates of the whole frame tree so existing components take on the
			// new look.
			SwingUtilities.updateComponentTreeUI(this.frame);
		}
	}
}
