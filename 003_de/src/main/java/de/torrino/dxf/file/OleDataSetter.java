package de.torrino.dxf.file;

/**
 * Helper class to perform data setting after binary data retrieval.
 */
final class OleDataSetter extends BinaryDataReader
{
	/**
	 * Creates a binary data reader to associate returned data with
	 * the {@code ole} object.
	 * @param ole the OLE object to associate with this reader.
	 * @param source the object passed to the reader.
	 * @param length length of the data.
	 */
	OleDataSetter(final DxfOleBase ole, final DxfOleBase source, final int length) {
		// The ole argument is not stored. onComplete writes to whatever target the reader passes
		// it.
		super(source, length);
	}

	/** {@inheritDoc} */
	@Override
	protected final void onComplete(final Object target, final byte[] data) {
		final DxfOleBase ole = (DxfOleBase)target;
		// The byte array is stored as is, and it replaces any previous data.
		ole.oleData = data;
	}
}
