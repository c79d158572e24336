/*
 * Collects one Value from a stream of groups using the reader of a given ValueType. Each visit
 * method wraps the incoming group in a CodeTypes and hands it to resolve, which asks the reader to
 * decode it; the first present result is passed to emit and marks the collector finished. After
 * that every further group is refused. When visitObject arrives before any value was produced, the
 * reader's default, if any, is emitted instead.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

abstract class ValueCollector implements DxfGroupVisitor
{
	/**
	 * Passed to the reader on every read and readDefault call; the collector itself never adds to
	 * it.
	 */
	private final Map<Short, Value> cache = new HashMap<Short, Value>();
	private final ValueReader reader;

	/**
	 * Set once a value or default has been emitted; from then on no second value can be emitted.
	 */
	private boolean finished = false;

	ValueCollector(ValueType type)
	{
		// A null reader means the Invalid type, the only constant without one, so construction
		// fails early.
		this.reader = type.getReader();

		if (this.reader == null)
			throw new InternalError("Unknown value type!");
	}

	/**
	 * Codes outside the enum's range map to Invalid and therefore throw InternalError in the
	 * delegated constructor.
	 */
	ValueCollector(int type)
	{
		this(ValueType.fromCode(type));
	}

	private boolean resolve(CodeTypes parsed)
	{
		ParseResult parseResult;
		if ((parseResult = reader.read(parsed, cache)).isPresent())
		{
			// no more values/defaults allowed
			finished = true;
			emit(parseResult.getValue());

			// The decision whether there is a possible additional group is made by
			// the implementation of the ValueReader.
			return !parseResult.isTerminal();
		}
		else
			return true;
	}

	protected abstract void emit(Value result);

	@Override
	public final boolean visitDouble(short groupCode, double value, DxfParseContext context)
	{
		// Once finished, false is returned without consulting the reader; the same guard appears
		// in every visit method.
		return !finished && resolve(new DoubleGroup(groupCode, value));
	}

	@Override
	public final boolean visitShort(short groupCode, short value, DxfParseContext context)
	{
		return !finished && resolve(new ShortGroupValue(groupCode, value));
	}

	@Override
	public final boolean visitInt(short groupCode, int value, DxfParseContext context)
	{
		return !finished && resolve(new IntGroupValue(groupCode, value));
	}

	@Override
	public final boolean visitLong(short groupCode, long value, DxfParseContext context)
	{
		return !finished && resolve(new LongGroupValue(groupCode, value));
	}

	@Override
	public final boolean visitString(short groupCode, String value, DxfParseContext context)
	{
		return !finished && resolve(new StringGroupValue(groupCode, value));
	}

	@Override
	public final boolean visitBytes(short groupCode, byte[] value, DxfParseContext context)
	{
		return !finished && resolve(new ByteArrayValue2(groupCode, value));
	}

	@Override
	public final boolean visitObject(DxfParseContext context)
	{
		if (!finished)
		{
			finished = true;
			Value defVal;
			// Only reached when no group produced a value; a null default means nothing is
			// emitted.
			if ((defVal = reader.readDefault(cache)) != null)
				emit(defVal);
		}
		return true;
	}
}
