package unnamed;

/**
 * For primitive types getValue returns a boxed object, e.g. an Integer from Int32Value.
 */
public interface Value extends ObjectVisitor
{
	/**
	 * Returns the type of this value.
	 */
	ValueType getType();

	/**
	 * Returns the wrapped value.
	 */
	Object getValue();
}
