package unnamed;

import java.util.Map;

/**
 * A record handler for string values. Parts under group code 3 are collected
 * until the final part under group code 2.
 *
 */
final class StringRecordHandler extends ValueTypeBase {
	@Override
	public final ParseResult read(final CodeTypes group, final Map attributes) {
		ValueType.checkGroupCode(group, (short) 2, (short) 3);
		// Parts are kept in the attributes map between calls. For example, "ab" and "cd" under 3,
		// then "ef" under 2, give "abcdef".
		StringBuilder builder = (StringBuilder) attributes.get("STRING_BUILDER");
		if (group.getCode() == 3) {
			if (builder == null) {
				builder = new StringBuilder();
				attributes.put("STRING_BUILDER", builder);
			}

			builder.append(group.getString());
			return ParseResult.empty();
		} else {
			final String value;
			if (builder != null) {
				builder.append(group.getString());
				value = builder.toString();
			} else {
				value = group.getString();
			}

			return ParseResult.of(new StringValue(value));
		}
	}
}
