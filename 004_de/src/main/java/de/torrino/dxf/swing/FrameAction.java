package de.torrino.dxf.swing;

import java.awt.event.ActionEvent;

/**
 * The action performed when the user wants to quit the application
 */
final class FrameAction extends de.torrino.gimmicks.swing.LocalizedAction
{
	private DxfFrameSwing frame;

	FrameAction(DxfFrameSwing frame, String propertyName) { super(propertyName); this.frame = frame; }

	/**
	 * Quitting is left entirely to the frame, so the action keeps no state besides its frame
	 * reference.
	 */
	@Override
    public final void actionPerformed(ActionEvent e)
	{
		frame.quit();
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
