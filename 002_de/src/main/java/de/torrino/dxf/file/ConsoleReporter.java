/*
 * Reporter that writes each message as its own line to standard output and returns it to the
 * caller. Translated and formatted messages go through I18n first and then through print. The info
 * variants delegate to the plain ones, so both look the same on the console.
 */
package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

/**
 * A {@link Reporter} that prints messages to the standard {@link System#out}.
 *
 */
final class ConsoleReporter implements Reporter {

    @Override
    public final String print(String message) {
        System.out.println(message);
        return message;
    }

    @Override
    public final String translate(String message) {
        return print(I18n.getString(message));
    }

    @Override
    public final String printFormatted(String format, Object... args) {
        return print(I18n.format(format, args));
    }

    @Override
    public final String printInfo(String message) {
        return print(message);
    }

    @Override
    public final String translateInfo(String message) {
        return translate(message);
    }

    @Override
    public final String printFormattedInfo(String format, Object... args) {
        return printFormatted(format, args);
    }

    /**
     * Progress callbacks are empty, so no progress is shown on the console.
     */
    @Override
    public final void start() {
    }

    @Override
    public final void setProgress(double progress) {
    }

    @Override
    public final void update(double value, double max) {
    }

    @Override
    public final void advance(long value, long max) {
    }
}
