package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of long integer values to DXF section entities.
 */
public final class DxfLongIntGroup extends DxfGroup
{
    /**
     * Holds a 32-bit int, wider than the short in DxfIntGroup.
     */
    private final int value;

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfLongIntGroup( short groupCode, int value ) throws DxfFileException
    {
        super( groupCode );
        this.value = value;
        // Only group type 6 is accepted.
        if( getType().getGroupType() != 6 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "LONGINT" } );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        return new Integer( this.value );
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		// Uses writeLong rather than write, so the int is not handled as an ordinary short-valued
		// group.
		out.writeLong( getCode(), this.value );
	}
	/**
	 * @return Returns the value.
	 */
	public int getValue()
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
		return new DxfLongIntGroup( newGroupCode, this.value );
	}
}
