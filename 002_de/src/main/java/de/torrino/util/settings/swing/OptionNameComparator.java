package de.torrino.util.settings.swing;

import java.util.Comparator;
import java.util.Locale;

import unnamed.Localizable;

/**
 * Orders Localizable options by their label in the locale set through setLocale.
 */
public class OptionNameComparator implements Comparator
{
    /**
     * Null until setLocale is called. getLabel then receives null.
     */
    private Locale locale;

    /**
     * Sets the locale used for comparisons by this comparator.
     *
     * @param locale the locale to use for comparisons
     */
    public void setLocale(Locale locale)
    {
        this.locale = locale;
    }

    /**
     * Creates a new comparator instance.
     */
    OptionNameComparator()
    {
    }

    /**
     * Compares two instances of type {@link Localizable}
     * by their names. The names are retrieved in the locale
     * given in {@link #setLocale(java.util.Locale)}.
     *
     * @param o1 the first object to be compared
     * @param o2 the second object to be compared
     *
     * @return a negative integer, zero, or a positive integer as
     *         the first argument is less than, equal to, or greater
     *         than the second
     *
     * @see String#compareToIgnoreCase(String)
     */
    public int compareNames(Localizable o1, Localizable o2)
    {
        // Case-insensitive comparison: "apple" sorts before "Banana", although plain compareTo
        // puts "B" before "a". A null label throws.
        return o1.getLabel(locale).compareToIgnoreCase(o2.getLabel(locale));
    }

    /**
     * {@inheritDoc}
     * @see #compareNames(unnamed.Localizable, unnamed.Localizable)
     */
    @Override
    public int compare(Object o1, Object o2)
    {
        // Both arguments must be Localizable, or the cast throws ClassCastException.
        return compareNames((Localizable)o1, (Localizable)o2);
    }
}
