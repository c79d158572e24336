/*
 * Reads a boolean value from a group with code 291, handing its integer form to BooleanValue.
 */
package unnamed;

import java.util.Map;

final class BooleanType extends ValueTypeBase
{
	@Override
	public final ParseResult read(CodeTypes parsed, Map<Short, Value> values)
	{
		ValueType.checkGroupCode(parsed, (short) 291);
		return ParseResult.of(new BooleanValue(parsed.getInt()));
	}
}
