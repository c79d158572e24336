/*
 * Reads a group with code 41 as a double and narrows it to a float constant; any other code throws
 * InternalError.
 */
package unnamed;

import java.util.Map;

final class Float32Type extends ValueTypeBase
{
	@Override
	public final ParseResult read(CodeTypes parsed, Map<Short, Value> values)
	{
		ValueType.checkGroupCode(parsed, (short) 41);
		return ParseResult.of(new FloatConstant((float) parsed.getDouble()));
	}
}
