package de.torrino.dxf.swing;

import unnamed.FileNamesListener;

/**
 * filename listener.
 */
final class OpenFilesListener implements FileNamesListener
{
	private DxfFrameSwing frame;

	OpenFilesListener(DxfFrameSwing frame) { this.frame = frame; }

	@Override
    public final void fileNamesReceived(String[] filenames)
	{
		for (String filename : filenames)
		{
			// Empty names are skipped, so a blank entry never reaches openFile.
			if (!filename.isEmpty())
			{
				frame.openFile(filename, false);
			}
		}
	}
}
