package de.torrino.dxf.file.groups;

import de.torrino.dxf.file.DxfFileException;
import de.torrino.dxf.file.io.DxfWriter;

/**
 * A <strong>group</strong> designed for writing of hex representations of byte arrays to DXF section entities.
 */
public final class DxfByteArrayGroup extends DxfGroup
{
	/**
	 * Read-only view used as the content object; its toString gives the hex text.
	 */
	public static class ByteArrayWrapper
	{
        private final static char HEX_CHARS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

		private byte[] wrappedArray;

		ByteArrayWrapper( byte[] array )
		{
			// Holds the group's own array without copying, so the content view shows the same
			// bytes as the group.
			this.wrappedArray = array;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
            return toString(this.wrappedArray);
		}

        /** Converts the given <code>byte[]</code> array into a Hexadecimal string.
         * <code>null</code> will be converted into <code>null</code>.
         *
         * @param src byte[] data
         * @return hexadecimal representation of the byte array
         */
        public static String toString( byte[] src )
        {
            if( src == null )
                return null;

            // Two hex digits per byte, so the buffer never grows; an empty array gives "".
            StringBuffer strBuf = new StringBuffer( 2*src.length );
            for( int i = 0; i < src.length; i++ )
                strBuf.append( HEX_CHARS[(src[i] >>> 4) & 0x0F] ).append( HEX_CHARS[(src[i] & 0x0F)] );
            return strBuf.toString();
        }
	}

	private final byte[] array;

    /**
     * @param groupCode group code
     * @param array group content
     * @throws DxfFileException if groupCode belongs to wrong group type
     */
    public DxfByteArrayGroup( short groupCode, byte[] array ) throws DxfFileException
    {
        super( groupCode );
        // Copies the array so later changes by the caller do not affect the group; a null array
        // throws NullPointerException here, before the type check.
        this.array = new byte[array.length];
        System.arraycopy(array, 0, this.array, 0, array.length);
        // Only group type 5 is accepted.
        if( getType().getGroupType() != 5 )
        	throw new DxfFileException( "err!GroupCode", new Object[] { new Short( groupCode ), "BYTEARRAY" } );
    }

    /**
     * @see de.torrino.dxf.file.groups.DxfGroup#getContent()
     */
    @Override
    public Object getContent()
    {
        return new ByteArrayWrapper(this.array);
    }

	/**
	 * @see de.torrino.dxf.file.groups.DxfGroup#write(DxfWriter)
	 */
	@Override
	public void write( DxfWriter out ) throws DxfFileException
	{
		out.write( getCode(), this.array );
	}
	/**
	 * @return Returns the value.
	 */
	public byte[] getValue()
	{
        // Returns a fresh copy each call, so callers cannot modify the stored bytes.
        byte[] buf = new byte[this.array.length];
        System.arraycopy(this.array, 0, buf, 0, buf.length);
        return buf;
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

		// The new group's constructor copies the array again.
		return new DxfByteArrayGroup( newGroupCode, this.array );
	}
}
