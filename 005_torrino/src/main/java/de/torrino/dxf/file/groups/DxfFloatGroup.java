package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of float values to DXF section entities.
 */
public final class DxfFloatGroup extends DxfGroup
{
    private final double value;

    /**
     * @param groupCode group code
     * @param value group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfFloatGroup( short groupCode, double value ) throws DxfFileException
    {
        super( groupCode );
        this.value = value;
        // Only group type 4 is accepted; the value is stored as given, including NaN and
        // infinities.
        if( getType().getGroupType() != 4 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "FLOAT" } );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        // Creates a new Double on every call.
        return new Double( this.value );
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
	public double getValue()
	{
		return this.value;
	}

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getRecodedGroup(short)
     */
	@Override
	public DxfGroup getRecodedGroup( short newGroupCode ) throws DxfFileException
	{
        // avoid unnecessary copy processes
        if( newGroupCode == getCode() )
            return this;

        // Goes through the constructor, so an unsuitable new code throws instead of producing a
        // group.
        return new DxfFloatGroup( newGroupCode, this.value );
	}
}
