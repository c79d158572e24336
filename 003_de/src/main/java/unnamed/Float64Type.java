/*
 * Reads a group with code 40 into a double constant; any other code throws InternalError from
 * checkGroupCode.
 */
package unnamed;

import java.util.Map;

final class Float64Type extends ValueTypeBase
{
	@Override
	public final ParseResult read(CodeTypes parsed, Map<Short, Value> values)
	{
		ValueType.checkGroupCode(parsed, (short) 40);
		return ParseResult.of(new DoubleConstant(parsed.getDouble()));
	}
}
