package de.torrino.dxf.file;

import unnamed.GroupHandler;

/**
 * Source of a file name and a display name.
 */
public interface ImagePathSource extends GroupHandler
{
	/** @return the file name */
	public String getFileName();

	/** @return the display name */
	public String getDisplayName();
}
