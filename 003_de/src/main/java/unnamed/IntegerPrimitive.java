package unnamed;

/**
 * Integer value written with group code 95.
 */
public final class IntegerPrimitive extends SchemaEntry
{
    /**
     * Creates a new instance from a primitive type.
     *
     * @param value the primitive data
     */
    IntegerPrimitive(Integer value)
    {
        super(value);
    }

    @Override
    protected final void writeValue(CountingGroupWriter target)
    {
        // Unboxing throws NullPointerException if this was created with a null Integer.
        target.writeInt(95, ((Integer)value).intValue());
    }
}
