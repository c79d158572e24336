package de.torrino.dxf.file;

/**
 * An object type specific to the file and not supported by the library.
 * @see DxfUnknownTable
 * @see DxfUnknownEntity
 */
public class DxfUnknownHandledObject
	extends DxfSkippedHandledObject
{

	/**
	 * Copy constructor.
	 * @param o The Origin.
	 */
	public DxfUnknownHandledObject( DxfUnknownHandledObject o )
	{
		super( o );
		this.objectType = o.objectType;
		this.autocadClassName = o.autocadClassName;
	}
	
	/**
	 * Constructor with object type name.
	 * @param typeName The object type name.
	 */
	public DxfUnknownHandledObject( String typeName )
	{
		// autocadClassName stays null until a matching subclass marker is read.
		this.objectType = typeName;
	}
	
	/**
	 * Check group for autocad class name.
	 * @param code The group code.
	 * @param value The string value.
	 * @param file The DXF File.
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
	 * Returns the main autocad class name read from the first subclass marker other than AcDbSymbolTableRecord.
	 * @return main autocad class name, or null if none was read.
	 */
	public String getMainAutocadClassName()
	{ return autocadClassName; }

	/**
	 * Returns the object type name.
	 * @return object type name.
	 */
	@Override
	public String getObjectType()
	{ return objectType; }

	/**
	 * Returns a clone of this DxfUnknownHandledObject.
	 * @return The clone.
	 */
	@Override
	public DxfHandledObject getClone()
	{ return new DxfUnknownHandledObject( this ); }
	
	private String objectType;
	private String autocadClassName;
}
