package unnamed;

public final class ParseResult
{
	/**
	 * A shared instance with no value: isPresent() is false.
	 */
	private static final ParseResult EMPTY = new ParseResult(null, false);

	private final Value value;
	private final boolean terminal;

	private ParseResult(Value value, boolean terminal)
	{
		this.value = value;
		this.terminal = terminal;
	}

	/**
	 * @return {@code true} if there is a value (not {@link #empty()})
	 */
	public final boolean isPresent() { return value != null; }

	/**
	 * @return {@code true} iff the value was created as terminal value
	 */
	public final boolean isTerminal() { return terminal; }
	public final Value getValue() { return value; }

	public static ParseResult empty() { return EMPTY; }

	/**
	 * of(null) is also not present; ValueCollector then keeps reading.
	 */
	public static ParseResult of(Value value)
	{
		return new ParseResult(value, false);
	}

	/**
	 * A terminal result makes ValueCollector return false right after emitting.
	 */
	public static ParseResult ofTerminal(Value value)
	{
		return new ParseResult(value, true);
	}
}
