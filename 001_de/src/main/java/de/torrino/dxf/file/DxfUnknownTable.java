package de.torrino.dxf.file;

/**
 * A table type not supported by the library.
 * @see DxfUnknownEntity
 * @see DxfUnknownHandledObject
 */
public class DxfUnknownTable
	extends IgnoredDxfTable
{

	/**
	 * Constructor setting table name.
	 * @param tableName name of the table.
	 */
	public DxfUnknownTable( String tableName )
	{
		// autocadClassName stays null until a matching subclass marker is read.
		tableType = tableName;
	}

	/**
	 * Copy constructor.
	 * @param o The original table.
	 */
	public DxfUnknownTable( DxfUnknownTable o )
	{
		super( o );
		this.tableType = o.tableType;
		this.autocadClassName = o.autocadClassName;
	}

	/**
	 * Check group for autocad class name.
	 * @param code the parameter code.
	 * @param value the parameter value as string.
	 * @param file The DXF File.
	 * @return true if the parameter was used.
	 */
	@Override
	public boolean setGroup( short code, String value, DxfFile file )
	{
		// Only the first subclass marker other than AcDbSymbolTableRecord is kept, and later ones
		// are ignored. All groups still reach the superclass.
		if ( code == 100 && !"AcDbSymbolTableRecord".equals( value ) && autocadClassName == null )
			autocadClassName = value;
		return super.setGroup( code, value, file );
	}

	/**
	 * Return the name of the protected AutoCAD class. aka "object enabler".
	 * Objects which support AutoCAD "object enablers" override this method
	 * to return the class name. AutoCAD "object enablers" are extra programs
	 * for making custom objects known to AutoCAD.
	 * @return retrieved from table data read from input, null else.
	 */
	@Override
	public String getMainAutocadClassName()
	{ return autocadClassName; }
	
	/**
	 * Returns the Table type name.
	 * @return The table type name.
	 */
	@Override
	public String getTableType()
	{ return tableType; }
	
	/**
	 * Unknown tables belong to no table group.
	 * @return -1 always.
	 */
	@Override
	final int getGroupCount()
	{ return -1; }

	/**
	 * Return a clone of this DxfUnknownTable.
	 * @return The clone.
	 */
	@Override
	public DxfHandledObject getClone()
	{ return new DxfUnknownTable( this ); }

	/**
	 * Because getGroupCount() returns -1, DxfTables.addTable rejects these records with false and
	 * removeTable returns null for them.
	 */
	private String tableType;
	private String autocadClassName;

}
