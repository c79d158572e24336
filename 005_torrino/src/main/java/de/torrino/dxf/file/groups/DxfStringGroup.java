package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of string values to DXF section entities.
 */
public final class DxfStringGroup extends DxfGroup
{
	private final String string;

	/**
     * @param groupCode group code
     * @param string group content
	 * @throws DxfFileException if groupCode belongs to wrong group type
	 */
	public DxfStringGroup( short groupCode, String string ) throws DxfFileException
	{
		super( groupCode );
        // Every branch either assigns the final field or throws, so the field is always set
        // exactly once.
        switch( getType().getGroupType() )
        {
        case -1 :
        case 1 :
            // Group types -1 and 1 keep the text unchanged, null included.
            this.string = string;
            break;
        case 2 :
            // keyword group types get their content trimmed
            this.string = string.trim();
            break;
        default :
			// Any other group type is rejected, including those handled by the other group
			// classes.
			throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "STRING" } );
        }
	}

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
	 */
	@Override
	public Object getContent()
	{
		return this.string;
	}

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(de.torrino.dxf.file.io.DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		out.write( getCode(), this.string );
	}
	/**
	 * @return Returns the string.
	 */
	public String getString()
	{
		return this.string;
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

		// Recoding to a type-2 code trims the text; text already trimmed stays trimmed if recoded
		// to type 1.
		return new DxfStringGroup( newGroupCode, this.string );
	}
}
