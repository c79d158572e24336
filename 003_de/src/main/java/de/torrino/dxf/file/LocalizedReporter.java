/*
 * Produces report strings without printing them: print returns its text unchanged, the message and
 * format methods resolve keys and patterns through I18n with the held locale, and each warn method
 * wraps its result in the defaultWarningMask message. Progress calls do nothing.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import java.util.Locale;

/**
 * A {@code Reporter} for a specific locale.
 */
public final class LocalizedReporter implements Reporter
{
    /**
     * Passed to every I18n lookup and format call made by this reporter.
     */
    private final Locale locale;

    public LocalizedReporter()
    {
        this(null);
    }

    private LocalizedReporter(Locale locale)
    {
        this.locale = null;
    }

    @Override
    public final String print(String text)
    {
        return text;
    }

    @Override
    public final String printMessage(String key)
    {
        return I18n.getString(key, locale);
    }

    @Override
    public final String printFormat(String pattern, Object... args)
    {
        return I18n.format(locale, pattern, args);
    }

    @Override
    public final String warn(String text)
    {
        return I18n.format("defaultWarningMask", text, locale);
    }
    
    @Override
    public final String warnMessage(String key)
    {
        // Resolves the key first, then wraps the localized text in the same warning pattern as
        // warn.
        return I18n.format("defaultWarningMask", I18n.getString(key, locale), locale);
    }

    @Override
    public final String warnFormat(String pattern, Object... args)
    {
        return I18n.format("defaultWarningMask", I18n.format(locale, pattern, args), locale);
    }

    @Override
    public final void setProgress(double ratio)
    {
    }

    @Override
    public final void setProgressRatio(long done, long total)
    {

    }

    @Override
    public final void startProgress()
    {

    }
}
