package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <b><tt>group</tt></b> in a DXF file is always of the format
 * <pre>
 * &lt;int&gt;	&lt;content&gt;
 * </pre>
 *
 * This <b><tt>group</tt></b> holds a comment, which always uses group code 999.
 */
public final class DxfCommentGroup extends DxfGroup
{
    private final String comment;

    /**
     * @param comment comment
     */
    public DxfCommentGroup( String comment )
    {
        // The code is always 999, with no group type check; the comment text is stored as given,
        // null included.
        super( (short) 999 );
        this.comment = comment;
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        return this.comment;
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(de.torrino.dxf.file.io.DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		out.write( getCode(), this.comment );
	}
	/**
	 * @return Returns the comment.
	 */
	public String getComment()
	{
		return this.comment;
	}

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getRecodedGroup(short)
     */
	@Override
	public DxfGroup getRecodedGroup( short newGroupCode ) throws DxfFileException
	{
		// a comment can only keep its own group code
		if( newGroupCode == getCode() )
			return this;

		// Any code other than 999 fails here, so a comment group can never be recoded.
		throw new DxfFileException( "err!GroupCode", new Object[] { new Short( newGroupCode ), "COMMENT" } );
	}
}
