package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of boolean values to DXF section entities.
 */
public final class DxfBooleanGroup extends DxfGroup
{
    private final boolean value;

	public static final short BOOLEAN_FALSE = 0;
    public static final short BOOLEAN_TRUE  = 1;

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfBooleanGroup( short groupCode, short value ) throws DxfFileException
    {
        // Any nonzero short counts as true, so 1, 2 and -1 all become true; only BOOLEAN_FALSE (0)
        // gives false.
        this( groupCode, value != BOOLEAN_FALSE );
    }

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfBooleanGroup( short groupCode, boolean value ) throws DxfFileException
    {
        super( groupCode );
        this.value = value;
        // The type check runs after the field is set, so a wrong code still throws; only group
        // type 7 is accepted.
        if( getType().getGroupType() != 7 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "BOOLEAN" } );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        // Returns the shared Boolean constants, so no new object is created per call.
        return this.value ? Boolean.TRUE : Boolean.FALSE;
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		// Writes the primitive boolean; the short constants are not used on this path.
		out.write( getCode(), this.value );
	}
	/**
	 * @return Returns the value.
	 */
	public boolean getValue()
	{
		return this.value;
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

		return new DxfBooleanGroup( newGroupCode, this.value );
	}
}
