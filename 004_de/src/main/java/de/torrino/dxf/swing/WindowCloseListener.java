package de.torrino.dxf.swing;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.WindowConstants;

/**
 * listen to window close.
 */
final class WindowCloseListener extends WindowAdapter
{
	private DxfFrameSwing frame;

	WindowCloseListener(DxfFrameSwing frame) { this.frame = frame; }

	@Override
    public final void windowClosing(WindowEvent e)
	{
		// The window is never closed here; ending is left to the frame.
		frame.quit();
	}
}
