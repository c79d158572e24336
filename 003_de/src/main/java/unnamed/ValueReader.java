package unnamed;

import java.util.Map;

/**
 * Interface for all value readers.
 */
public interface ValueReader
{
	/**
	 * Reads a value from the given group.
	 *
	 * @param encode  group to read
	 * @param values  collected values
	 * @return {@link ParseResult#empty()} if unable to decode, or the value read
	 */
	ParseResult read(CodeTypes encode, Map<Short, Value> values);

	/**
	 * Called when no value was read, to get a default value.
	 *
	 * @param values collected values
	 * @return {@code null} if no default provided
	 */
	Value readDefault(Map<Short, Value> values);
}
