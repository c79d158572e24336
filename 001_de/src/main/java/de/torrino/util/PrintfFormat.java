package de.torrino.util;

import java.util.Locale;

/**
 * A C like printf format. The format string follows the syntax of
 * {@link java.util.Formatter}, which takes the printf conversions
 * (<code>%d</code>, <code>%X</code>, <code>%.3f</code>, flags and widths).
 */
public class PrintfFormat {
    private final Locale locale;
    private final String format;

    /**
     * Creates a format using the default locale.
     * @param format the format string
     */
    public PrintfFormat(String format) {
        this(Locale.getDefault(), format);
    }

    /**
     * Creates a format using the given locale.
     * @param locale locale used for number formatting
     * @param format the format string
     */
    public PrintfFormat(Locale locale, String format) {
        this.locale = locale;
        this.format = format;
    }

    /** Formats the given arguments. */
    public String sprintf(Object[] args) {
        return String.format(locale, format, args);
    }

    /** Formats an integer value. */
    public String sprintf(int value) {
        return sprintf(new Object[] { Integer.valueOf(value) });
    }

    /** Formats a long integer value. */
    public String sprintf(long value) {
        return sprintf(new Object[] { Long.valueOf(value) });
    }

    /** Formats a floating point value. */
    public String sprintf(double value) {
        return sprintf(new Object[] { Double.valueOf(value) });
    }
}
