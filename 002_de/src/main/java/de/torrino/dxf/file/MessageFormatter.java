package de.torrino.dxf.file;

import de.torrino.i18n.I18n;

import java.util.Locale;


/**
 * This class is a default implementation of {@link de.torrino.dxf.file.Reporter}.
 * It returns the messages and retrieves any additional
 * strings from its Default-resource bundle.
 */
public final class MessageFormatter implements Reporter {

    /**
     * The locale to use for formatting messages.
     */
    private final Locale locale;

    /**
     * Create a new <code>MessageFormatter</code>, using
     * the default locale.
     */
    public MessageFormatter() {
        // The null locale is handed on to every Local call this formatter makes.
        this((Locale) null);
    }

    /**
     * Create a new <code>MessageFormatter</code>, using
     * a given locale.
     * @param l the locale to use
     */
    private MessageFormatter(final Locale l) {
        super();
        this.locale = l;
    }

    /**
     * Returns the message.
     * @param message the message
     * @return the message
     */
    @Override
    public final String print(final String message) {
        // Returns the text unchanged, with no resource lookup.
        return message;
    }

    /**
     * Translates the message.
     * @param messageKey the message key from the resources
     * @return the message as <code>String</code>
     */
    @Override
    public final String printMessage(final String messageKey) {
        // Looks up the key in the resources for this formatter's locale.
        return I18n.getString(messageKey, this.locale);
    }

    /**
     * Formats the message.
     * @param message the message key
     * @param args   arguments to be formatted
     * @return the message
     */
    @Override
    public final String printFormat(final String message, final Object... args) {
        // Formats the message with the given arguments in this formatter's locale.
        return I18n.format(this.locale, message, args);
    }

    /**
     * Formats the message as a warning.
     * @param message the message
     * @return the message as <code>String</code>
     */
    @Override
    public final String warn(final String message) {
        // Wraps the raw message, untranslated, in the defaultWarningMask template.
        return I18n.format("defaultWarningMask",
                message, this.locale);
    }

    /**
     * Translates the message info.
     * @param key the message key for the message template
     * @return the message as <code>String</code>
     */
    @Override
    public final String warnMessage(final String key) {
        // Translates the key first, then wraps the translated text in the defaultWarningMask
        // template.
        return I18n.format("defaultWarningMask",
                I18n.getString(key, this.locale), this.locale);
    }

    /**
     * Translates the message info.
     * @param key    the message key for the message template
     * @param args   arguments to be formatted
     * @return the message as <code>String</code>
     */
    @Override
    public final String warnFormat(final String key, final Object... args) {
        // Formats the key with its arguments first, then wraps the result in the warning mask.
        return I18n.format("defaultWarningMask",
                I18n.format(this.locale, key, args), this.locale);
    }

    /**
     * Does nothing.
     */
    @Override
    public final void startProgress() {
    }

    /**
     * Does nothing.
     * @param newProgress  the new progress value
     */
    @Override
    public final void setProgress(final double newProgress) {
    }

    /**
     * Does nothing.
     * @param totalCount          the total number of elements to process
     * @param currentIncrement    the current number of elements we are at
     */
    
    public final void setProgressRange(final double totalCount, final double currentIncrement) {
    }

    /**
     * Does nothing.
     * @param totalCount          the total number of elements to process
     * @param currentIncrement    the current number of elements we are at
     */
    @Override
    public final void setProgressRatio(final long totalCount, final long currentIncrement) {
    }
}
