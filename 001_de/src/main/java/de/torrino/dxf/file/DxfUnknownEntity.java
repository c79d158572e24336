package de.torrino.dxf.file;

import de.torrino.geom.Bounds;
import de.torrino.trafo.Transformation3D;

/**
 * An entity type not supported by the library.
 * @see DxfUnknownTable
 * @see DxfUnknownHandledObject
 */
public class DxfUnknownEntity
	extends DxfSkippedEntity
{

	/**
	 * Copy constructor.
	 * @param o The origin.
	 */
	public DxfUnknownEntity( DxfUnknownEntity o )
	{
		super( o );
		this.entityType = o.entityType;
		this.autocadClassName = o.autocadClassName;
	}
	
	/**
	 * Constructor setting entity name.
	 * @param entityName The name of the entity.
	 */
	public DxfUnknownEntity( String entityName )
	{
		// autocadClassName stays null until a matching subclass marker is read.
		entityType = entityName;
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
		// Only the first subclass marker other than AcDbEntity is kept, and later markers never
		// overwrite it. Every group is still passed on to the superclass.
		if ( code == 100 && !"AcDbEntity".equals( value ) && autocadClassName == null )
			autocadClassName = value;
		return super.setGroup( code, value, file );
	}

	/**
	 * Returns the entity name of this instance.
	 * @return String containing entity name.
	 */
	@Override
	public String getEntityType()
	{ return entityType; }

	/**
	 * Returns the main autocad class name read from the first subclass marker other than AcDbEntity.
	 * @return main autocad class name, or null if none was read.
	 */
	public String getMainAutocadClassName()
	{ return autocadClassName; }

	/**
	 * Returns a clone of this DxfUnknownEntity.
	 * @return The clone.
	 */
	@Override
	public DxfHandledObject getClone()
	{ return new DxfUnknownEntity( this ); }
	
	/**
	 * Do nothing.
	 * @param bounds The bounds to extend.
     * @param trafo The transformation matrix to apply.
	 * @param file The DXF File.
	 */
	@Override
	public void addBounds( Bounds bounds, Transformation3D trafo, DxfFile file )
	{
		// Without known geometry this entity adds nothing to the bounds, so the bounds stay as
		// they were.
		return;
	}

	/**
	 * Returns true.
	 * @return This method always returns true.
	 */
	@Override
	public boolean isUnknownEntity()
	{ return true; }

	
	private String entityType;
	private String autocadClassName;
}
