package unnamed;

import javax.print.attribute.Attribute;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.JobSheets;

/**
 * Finds a {@link JobSheets} by its value.
 *
 */
final class JobSheetsFinder extends JobSheets implements EnumAttributeFinder
{
    /**
     * The subclass exists to reach EnumSyntax's protected getEnumValueTable. Its own value is
     * never looked up, because loaders reject Integer.MIN_VALUE first.
     */
    public JobSheetsFinder()
    {
        super(Integer.MIN_VALUE);
    }

    @Override
    public final String getClassName()
    {
        return JobSheets.class.toString();
    }

    /**
     * Returns the {@link Attribute} for a value, if existent.
     *
     * @param aValue the value
     *
     * @return an attribute matching the value, else <CODE>null</CODE>
     */
    @Override
    public final Attribute findByValue(int aValue)
    {
        // Scans the standard JobSheets constants for the value; returns null if none matches.
        final EnumSyntax[] valueTable = getEnumValueTable();
        for (EnumSyntax o : valueTable)
        {
            if (o.getValue() == aValue)
                return (Attribute) o;
        }
        return null;
    }

    @Override
    public final Object clone()
    {
        // Returns this very instance instead of a copy.
        return this;
    }
}
