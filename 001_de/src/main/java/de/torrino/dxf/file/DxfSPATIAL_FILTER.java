/*
 * Object built on DxfSkippedHandledObject whose getMainAutocadClassName reports
 * AUTOCAD_SUPERCLASS_NAME rather than AUTOCAD_CLASS_NAME.
 */
package de.torrino.dxf.file;

public class DxfSPATIAL_FILTER extends DxfSkippedHandledObject
{
	public DxfSPATIAL_FILTER()
	{
	}

	public DxfSPATIAL_FILTER(DxfSPATIAL_FILTER other)
	{
		super(other);
	}


	public String getMainAutocadClassName()
	{
		return AUTOCAD_SUPERCLASS_NAME;
	}

	public DxfHandledObject getClone()
	{
		return new DxfSPATIAL_FILTER(this);
	}

	public static final String AUTOCAD_SUPERCLASS_NAME = "AcDbFilter";
	public static final String AUTOCAD_CLASS_NAME = "AcDbSpatialFilter";
}
