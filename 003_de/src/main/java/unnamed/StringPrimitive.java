package unnamed;

/**
 * String value written with group code 1.
 */
public final class StringPrimitive extends SchemaEntry
{
    /**
     * Creates a new instance from a primitive type.
     *
     * @param value the primitive data
     */
    StringPrimitive(String value)
    {
        super(value);
    }

    @Override
    protected final void writeValue(CountingGroupWriter target)
    {
        // The cast fails if the stored value is not a String.
        target.writeString(1, (String)value);
    }
}
