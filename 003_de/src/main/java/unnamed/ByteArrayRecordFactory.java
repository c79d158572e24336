/*
 * Makes the binary stream handler wrap each collected byte array in a ByteArrayValue.
 */
package unnamed;

final class ByteArrayRecordFactory extends BinaryStreamHandler {
	@Override
	protected final Value createValue(final byte[] contents) {
		return new ByteArrayValue(contents);
	}
}
