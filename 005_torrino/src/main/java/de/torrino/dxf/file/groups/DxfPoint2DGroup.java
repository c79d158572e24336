package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;
import de.torrino.trafo.Point2D;
import de.torrino.trafo.Vector2D;

/**
 * A <strong>group</strong> designed for writing of datas from {@link Point2D} or {@link Vector2D}
 * objects to DXF section entities.
 */
public final class DxfPoint2DGroup extends DxfGroup
{
    private final double x;
    private final double y;

    /**
     * @param groupCode group code
     * @param x group content
     * @param y group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint2DGroup( short groupCode, double x, double y ) throws DxfFileException
    {
        super( groupCode );
        this.x      = x;
        this.y      = y;
        // Compares the type object by identity with XVAL, which is also passed as the error
        // message argument.
        if( getType() != XVAL )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), XVAL } );
    }

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint2DGroup( short groupCode, Point2D value ) throws DxfFileException
    {
        // A null point throws NullPointerException here, before any code check.
        this( groupCode, value.x, value.y );
    }

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint2DGroup( short groupCode, Vector2D value ) throws DxfFileException
    {
        this( groupCode, value.x, value.y );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        // A new Point2D on every call, so changing the result does not change the group.
        return getValue();
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		short code = getCode();
		out.write( code     , this.x );
		// The y coordinate uses the code plus 10; e.g. code 10 writes x under 10 and y under 20.
		// The x value must be written first.
		out.write( code + 10, this.y );
	}
	/**
	 * @return Returns the point as a {@link Point2D} object.
	 */
	public Point2D getValue()
	{
		return new Point2D( this.x, this.y );
	}

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getRecodedGroup(short)
     */
	@Override
	public DxfGroup getRecodedGroup( short newGroupCode ) throws DxfFileException
	{
		// avoid unnecessary copy operations
		if( newGroupCode == getCode() )
			return this;

		// The new code must also be of type XVAL, or the constructor throws.
		return new DxfPoint2DGroup( newGroupCode, this.x, this.y );
	}
}
