package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of integer values to DXF section entities.
 */
public final class DxfIntGroup extends DxfGroup
{
    /**
     * Limited to the short range, -32768 to 32767; wider values belong in DxfLongIntGroup.
     */
    private final short value;

	/**
	 * @param groupCode group code
	 * @param value group content
	 * @throws DxfFileException if groupCode belongs to wrong group type
	 */
    public DxfIntGroup( short groupCode, short value ) throws DxfFileException
    {
        super( groupCode );
        this.value = value;
        // Only group type 3 is accepted.
        if( getType().getGroupType() != 3 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "INT" } );

    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        // Creates a new Short on every call.
        return new Short( this.value );
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		out.write( getCode(), this.value );
	}
	/**
	 * @return Returns the value.
	 */
	public short getValue()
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

		// Goes through the constructor, so an unsuitable new code throws.
		return new DxfIntGroup( newGroupCode, this.value );
	}
}
