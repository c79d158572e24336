package unnamed;

import java.util.Map;

/**
 * Base class for value readers which provide no default value.
 */
public abstract class ValueTypeBase implements ValueReader
{
	/**
	 * Returning null means ValueCollector emits nothing when no group produced a value.
	 */
	@Override
	public final Value readDefault(Map<Short, Value> map)
	{
		return null;
	}
}
