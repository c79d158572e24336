package unnamed;

import javax.print.attribute.Attribute;
import javax.print.attribute.EnumSyntax;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaTray;

/**
 * Finds a {@link MediaTray} by its value.
 *
 */
final class MediaTrayFinder extends MediaTray implements EnumAttributeFinder
{
    /**
     * The subclass exists to reach the protected getEnumValueTable. Its own value,
     * Integer.MIN_VALUE, is never looked up, because the loader rejects it first.
     */
    public MediaTrayFinder()
    {
        super(Integer.MIN_VALUE);
    }

    @Override
    public final String getClassName()
    {
        return MediaTray.class.toString();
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
        // Scans the standard MediaTray constants for the value; returns null if none matches.
        final EnumSyntax[] valueTable = getEnumValueTable();
        for (EnumSyntax o : valueTable)
        {
            if (o.getValue() == aValue)
                return (Media) o;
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
