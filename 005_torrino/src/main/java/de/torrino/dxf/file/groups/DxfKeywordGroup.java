package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of keyword strings to DXF section entities.
 */
public final class DxfKeywordGroup extends DxfGroup
{
    private final String keyword;

    /**
     * @param groupCode group code
     * @param keyword group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfKeywordGroup( short groupCode, String keyword ) throws DxfFileException
    {
        super( groupCode );
        // Stored exactly as given, untrimmed and possibly null, unlike type-2 content in
        // DxfStringGroup.
        this.keyword = keyword;
        // Only group type 2 is accepted.
        if( getType().getGroupType() != 2 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "KEYWORD" } );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        return this.keyword;
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		out.write( getCode(), this.keyword );
	}
	/**
	 * @return Returns the keyword.
	 */
	public String getKeyword()
	{
		return this.keyword;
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
		return new DxfKeywordGroup( newGroupCode, this.keyword );
	}
}
