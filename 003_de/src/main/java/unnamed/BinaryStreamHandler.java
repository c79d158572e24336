package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * Reads binary data: group 94 may give the total size, and the data follows in chunks under group
 * 310. The value is complete when the given size is reached, else at the end of the object.
 */
abstract class BinaryStreamHandler implements ValueReader
{
	/** Key of the collected bytes in the values map. */
	private static final String DATA = "BINARY_DATA";
	/** Key of the expected size in the values map. */
	private static final String SIZE = "BINARY_SIZE";

	/**
	 * Wraps the complete data.
	 */
	protected abstract Value createValue(byte[] contents);

	@Override
	public final ParseResult read(CodeTypes group, Map values)
	{
		ValueType.checkGroupCode(group, (short) 94, (short) 310);
		if (group.getCode() == 94)
		{
			values.put(SIZE, Integer.valueOf(group.getInt()));
			return ParseResult.empty();
		}
		ByteArrayOutputStream data = (ByteArrayOutputStream) values.get(DATA);
		if (data == null)
		{
			data = new ByteArrayOutputStream();
			values.put(DATA, data);
		}
		final byte[] chunk = group.getBytes();
		data.write(chunk, 0, chunk.length);
		final Integer size = (Integer) values.get(SIZE);
		return size != null && data.size() >= size.intValue() ? ParseResult.ofTerminal(createValue(data.toByteArray())) : ParseResult.empty();
	}

	@Override
	public final Value readDefault(Map values)
	{
		final ByteArrayOutputStream data = (ByteArrayOutputStream) values.get(DATA);
		return data == null ? null : createValue(data.toByteArray());
	}
}
