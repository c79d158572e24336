/*
 * Object built on DxfSkippedHandledObject that changes one case: a handle group arriving after the
 * handle is already set is stored as an extra string group instead of reaching the superclass. All
 * other groups go to the superclass setGroup.
 */
package de.torrino.dxf.file;

import de.torrino.dxf.file.groups.DxfStringGroup;

public class DxfSORTENTSTABLE extends DxfSkippedHandledObject
{
	public DxfSORTENTSTABLE()
	{
	}

	public DxfSORTENTSTABLE(DxfSORTENTSTABLE other)
	{
		super(other);
	}


	public String getMainAutocadClassName()
	{
		return AUTOCAD_CLASS_NAME;
	}

	public DxfHandledObject getClone()
	{
		return new DxfSORTENTSTABLE(this);
	}

	public boolean setGroup(short groupCode, String text, DxfFile currentFile)
	{
		switch (groupCode)
		{
		default:
			if (groupCode == getHandleGroupCode() && getHandle() != null)
			{
				/* a handle group after the handle was already set
				 * is kept as a plain string group. */
				try
				{
					addGroup(new DxfStringGroup(groupCode, text));
				}
				catch (DxfFileException dxfe)
				{
					// ignored
				}
				// Returns true even when addGroup throws, so the group counts as consumed either
				// way.
				return true;
			}
			break;
		}
		return super.setGroup(groupCode, text, currentFile);
	}

	public static final String AUTOCAD_CLASS_NAME = "AcDbSortentsTable";
}
