/*
 * Reads a group with code 320 as a long into an unsigned 64-bit value; other codes throw
 * InternalError.
 */
package unnamed;

import java.util.Map;

final class UInt64Type extends ValueTypeBase
{
	@Override
	public final ParseResult read(CodeTypes parsed, Map<Short, Value> values)
	{
		ValueType.checkGroupCode(parsed, (short) 320);
		return ParseResult.of(new UInt64Value(parsed.getLong()));
	}
}
