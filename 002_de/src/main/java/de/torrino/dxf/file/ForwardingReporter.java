/*
 * Reporter decorator that passes each message to a delegate and then records, via addEntry, the
 * text the delegate returns, so the list holds what was actually output. Warning methods record
 * with the flag true and the others with false. Progress calls are forwarded to the delegate
 * without being recorded.
 */
package de.torrino.dxf.file;

/**
 * Implements a reporter that extends {@link de.torrino.dxf.file.StringEntryList} and has a delegate reporter.
 * All messages received are first sent to the delegate reporter and then logged in the list.
 *
 */
public class ForwardingReporter extends StringEntryList implements Reporter {
    private Reporter delegate;

    public ForwardingReporter(Reporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final String print(String message) {
        // Reassigning message keeps the delegate's result, which is then both recorded and
        // returned.
        message = delegate.print(message);
        addEntry(message, false);
        return message;
    }

    @Override
    public final String printMessage(String message) {
        message = delegate.printMessage(message);
        addEntry(message, false);
        return message;
    }

    @Override
    public final String printFormat(String format, Object... args) {
        String message = delegate.printFormat(format, args);
        addEntry(message, false);
        return message;
    }

    @Override
    public final String warn(String message) {
        message = delegate.warn(message);
        addEntry(message, true);
        return message;
    }

    @Override
    public final String warnMessage(String message) {
        message = delegate.warnMessage(message);
        addEntry(message, true);
        return message;
    }

    @Override
    public final String warnFormat(String format, Object... args) {
        String message = delegate.warnFormat(format, args);
        addEntry(message, true);
        return message;
    }

    @Override
    public final void startProgress() {
        delegate.startProgress();
    }

    @Override
    public final void setProgress(double progress) {
        delegate.setProgress(progress);
    }

    
    /**
     * Turns the pair into a fraction for the delegate; a max of 0 gives an infinite or NaN
     * progress value.
     */
    public final void update(double value, double max) {
        delegate.setProgress(value / max);
    }

    @Override
    public final void setProgressRatio(long value, long max) {
        delegate.setProgressRatio(value, max);
    }
}
