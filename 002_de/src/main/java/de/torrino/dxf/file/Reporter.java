package de.torrino.dxf.file;

import unnamed.ProgressListener;

/**
 * An interface that can be used as a "device" for reporting messages.<br>
 * Plain messages are output as they are, other messages are translated
 * using {@link de.torrino.i18n.I18n} before they are output.
 * All message-related methods return the output message string.
 */
public interface Reporter extends ProgressListener {
    /**
     * Result of {@link #begin()}, always <code>true</code>.
     */
    static boolean begun = begin();
    /**
     * Creates a log entry and a console reporter.
     * @return <code>true</code>
     * @see #begun
     */
    static boolean begin() {
        // Runs once when the interface is initialized, which reading begun triggers; a direct call
        // runs it again. Neither constructed object is kept.
        new LogEntry("================");
        new ConsoleReporter();
        // Always true, so begun is true as soon as the interface has been initialized.
        return true;
    }

    /**
     * Prints a message in its pure, original form without translation.
     * @param message a message
     * @return the message
     */
    String print(String message);

    /**
     * Translates a message using the internationalization system and prints it.
     * @param message a message
     * @return the translated message
     * @see #print(String)
     */
    String translate(String message);

    /**
     * Formats a message using {@link de.torrino.i18n.I18n#format(String, Object...)} and prints it.
     * @param format a format string
     * @param args arguments supplied to the format string
     * @return the formatted message
     * @see #print(String)
     */
    String printFormatted(String format, Object... args);

    /**
     * Prints an informational message in its pure, original form without translation.
     * @param message a message
     * @return the message
     */
    String printInfo(String message);

    /**
     * Translates an informational message using the internationalization system and prints it.
     * @param message a message
     * @return the translated message
     * @see #printInfo(String)
     */
    String translateInfo(String message);

    /**
     * Formats an informational message using {@link de.torrino.i18n.I18n#format(String, Object...)} and prints it.
     * @param format a format string
     * @param args arguments supplied to the format string
     * @return the formatted message
     * @see #printInfo(String)
     */
    String printFormattedInfo(String format, Object... args);
}
