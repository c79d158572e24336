package de.torrino.dxf.file;

/**
 * DXF User Coordinate System table.
 * @see DxfTable
 */
public class DxfUCS
	extends IgnoredDxfTable
{
	public DxfUCS()
	{
		super();
	}
	
	public DxfUCS( DxfUCS o )
	{ super( o ); }

	/**
	 * Return the name of the protected AutoCAD class. aka "object enabler".
	 * Objects which support AutoCAD "object enabler" access override to return the class name.
	 * AutoCAD "object enablers" are extra programs for making custom objects known to AutoCAD.
	 * @return the class name "AcDbUCSTableRecord".
	 */
	@Override
	public String getMainAutocadClassName()
	{ return AUTOCAD_CLASS_NAME; }
	
	/**
	 * 5 is the UCS slot in the DxfTables group array, so UCS records are filed in the UCS table
	 * group.
	 */
	@Override
	final int getGroupCount()
	{ return 5; }

	/**
	 * Return a clone of this DxfUCS.
	 * @return The clone.
	 */
	@Override
	public DxfHandledObject getClone()
	{ return new DxfUCS( this ); }
	
	
	public static final String AUTOCAD_CLASS_NAME = "AcDbUCSTableRecord";
}
