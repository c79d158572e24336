/*
 * Makes the binary stream handler wrap each collected byte array in a StreamValue.
 */
package unnamed;

final class StreamRecordFactory extends BinaryStreamHandler {
	@Override
	protected final Value createValue(final byte[] contents) {
		return new StreamValue(contents);
	}
}
