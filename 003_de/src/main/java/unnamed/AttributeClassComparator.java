/*
 * Orders print attributes alphabetically by fully qualified class name, ignoring case, so listings
 * come out sorted.
 */
package unnamed;

import java.util.Comparator;

import javax.print.attribute.Attribute;

/**
 * Compares {@link Attribute} by class name.
 *
 */
final class AttributeClassComparator implements Comparator
{
    @Override
    public final int compare(Object aAttribute1, Object aAttribute2)
    {
        // Throws ClassCastException if either argument is not an Attribute.
        final Attribute a1 = (Attribute) aAttribute1;
        final Attribute a2 = (Attribute) aAttribute2;
        return a1.getClass().getName()
                 .compareToIgnoreCase(a2.getClass().getName());
    }
}
