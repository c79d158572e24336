package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;
import de.torrino.trafo.Point3D;
import de.torrino.trafo.Vector3D;

/**
 * A <strong>group</strong> designed for writing of datas from {@link Point3D} or {@link Vector3D}
 * objects to DXF section entities.
 */
public final class DxfPoint3DGroup extends DxfGroup
{
    private final double x;
    private final double y;
    private final double z;

    /**
     * @param groupCode group code
     * @param x group content
     * @param y group content
     * @param z group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint3DGroup( short groupCode, double x, double y, double z ) throws DxfFileException
    {
        super( groupCode );
        this.x      = x;
        this.y      = y;
        this.z      = z;
        // Accepts only codes whose type is identical to XVAL; the same check as the 2D group.
        if( getType() != XVAL )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), XVAL } );
    }

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint3DGroup( short groupCode, Point3D value ) throws DxfFileException
    {
        // A null point or vector throws NullPointerException here.
        this( groupCode, value.x, value.y, value.z );
    }

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfPoint3DGroup( short groupCode, Vector3D value ) throws DxfFileException
    {
        this( groupCode, value.x, value.y, value.z );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        // A new Point3D on every call, so changing the result does not change the group.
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
		out.write( code + 10, this.y );
		// Each coordinate is offset by 10 from the previous one; e.g. code 10 writes x, y, z under
		// 10, 20, 30. This order is fixed.
		out.write( code + 20, this.z );
	}

	/**
	 * @return Returns the point as a {@link Point3D} object.
	 */
	public Point3D getValue()
	{
		return new Point3D( this.x, this.y, this.z );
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
		return new DxfPoint3DGroup( newGroupCode, this.x, this.y, this.z );
	}
}
