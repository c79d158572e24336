/*
 * Checks the group against code 0, then returns the group's string as a KeywordValue result.
 */
package unnamed;

import java.util.Map;

final class NamedRecordHandler extends ValueTypeBase {
	@Override
	public final ParseResult read(final CodeTypes group, final Map attributes) {
		ValueType.checkGroupCode(group, (short) 0);
		return ParseResult.of(new KeywordValue(group.getString()));
	}
}
