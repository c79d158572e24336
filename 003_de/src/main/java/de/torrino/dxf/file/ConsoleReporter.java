/*
 * Writes reports to standard output: the print family prints plain text, a localized message from
 * a key or a formatted pattern, and returns what it printed. Progress calls have no effect.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

final class ConsoleReporter implements Reporter
{
    @Override
    public final String print(String text)
    {
        System.out.println(text);
        return text;
    }

    @Override
    public final String printMessage(String key)
    {
        return print(I18n.getString(key));
    }

    @Override
    public final String printFormat(String pattern, Object... args)
    {
        return print(I18n.format(pattern, args));
    }

    @Override
    public final String warn(String text)
    {
        // Warnings go through print unchanged, so on the console they look exactly like plain
        // messages.
        return print(text);
    }
    
    @Override
    public final String warnMessage(String key)
    {
        return printMessage(key);
    }

    @Override
    public final String warnFormat(String pattern, Object... args)
    {
        return printFormat(pattern, args);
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
