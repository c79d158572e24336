package unnamed;

/**
 * type of the value
 */
public enum ValueType
{
	/**
	 * Ordinal 0 and the fallback for unknown codes. Its reader is null.
	 */
	Invalid(null),
	/** Simple boolean */
	Boolean(new BooleanType()),
	Keyword(new NamedRecordHandler()),
	Int8(new Int8Type()),
	Int16(new Int16Type()),
	Int32(new Int32Type()),
	Int64(new Int64Type()),
	UInt8(new UInt8Type()),
	UInt16(new UInt16Type()),
	UInt32(new UInt32Type()),
	UInt64(new UInt64Type()),
	Float32(new Float32Type()),
	Float64(new Float64Type()),
	String(new StringRecordHandler()),
	Stream(new StreamRecordFactory()),
	ByteArray(new ByteArrayRecordFactory());

	/**
	 * Get the reader of this type.
	 *
	 * @return the value reader, or null if none exists (see {@link #Invalid})
	 */
	public final ValueReader getReader() { return reader; }

	/**
	 * Maps ordinals back to constants, e.g. 3 gives Int8 and 15 gives ByteArray; 16 or -1 gives
	 * Invalid.
	 */
	public static ValueType fromCode(int code)
	{
		final ValueType[] values = values().clone();
		return code >= 0 && code < values.length ? values[code] : Invalid;
	}

	/**
	 * Throws InternalError unless the group's code is one of validCodes.
	 */
	static void checkGroupCode(CodeTypes parsed, final short... validCodes)
	{
		final short code = parsed.getCode();
		for (short i : validCodes)
			if (i == code)
				return;
		// qualified because the constant String hides java.lang.String here
		throw new InternalError(java.lang.String.format("Unexpected group code: %s!", code));
	}

	private final ValueReader reader;

	ValueType(ValueReader reader)
	{
		this.reader = reader;
	}
}
