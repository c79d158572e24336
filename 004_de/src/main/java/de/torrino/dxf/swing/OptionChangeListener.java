package de.torrino.dxf.swing;

/** option change listener */
final class OptionChangeListener implements java.beans.PropertyChangeListener
{
	private DxfFrameSwing frame;

	OptionChangeListener(DxfFrameSwing frame) { this.frame = frame; }

	/**
	 * This method gets called when a bound property is changed.
	 *
	 * @param evt
	 *            A PropertyChangeEvent object describing the event source and
	 *            the property that has changed.
	 */
	@Override
	public final void propertyChange(java.beans.PropertyChangeEvent evt)
	{
        // Ignores which property changed and always pushes both current option values to the
        // view pane.
        this.frame.viewPanel.setLayerFlags(DxfFrameSwing.layerColorBubbles.getBooleanValue(), DxfFrameSwing.layerColorValues.getBooleanValue());
    }
}
