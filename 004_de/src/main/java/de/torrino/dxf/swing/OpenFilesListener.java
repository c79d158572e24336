/*
 * Opens each filename given as an argument in the frame, with false as the second flag. Empty
 * strings are skipped, so blank arguments open nothing.
 */
package de.torrino.dxf.swing;

import unnamed.ArgumentHandler;

/**
 * filename listener.
 */
final class OpenFilesListener implements ArgumentHandler
{
	private DxfFrameSwing frame;

	OpenFilesListener(DxfFrameSwing frame) { this.frame = frame; }

	@Override
    public final void handle(String[] filenames)
	{
		for (String filename : filenames)
		{
			if (!filename.isEmpty())
			{
				frame.loadFile(filename, false);
			}
		}
	}
}
