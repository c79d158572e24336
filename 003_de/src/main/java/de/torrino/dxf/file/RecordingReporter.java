package de.torrino.dxf.file;

/**
 * A {@code Reporter} which wraps another {@code Reporter} to keep
 * the passed log strings.
 */
public class RecordingReporter extends MessageLog implements Reporter
{
    /**
     * Every message call goes to the delegate first, and the delegate's returned text is recorded
     * afterwards.
     */
    private Reporter delegate;
    /** The reporter given at creation, taken again when the wrapped one is changed to null. */
    private final Reporter initialDelegate;

    public RecordingReporter(Reporter other)
    {
        this.delegate = other;
        this.initialDelegate = other;
    }

    /**
     * Hands the following messages and progress to another reporter, or back to the first one
     * when null is given (the old viewers lend their canvas while a model is built).
     */
    public final void changeWrappedReporter(Reporter other)
    {
        this.delegate = other != null ? other : initialDelegate;
    }

    @Override
    public final String print(String text)
    {
        String result = delegate.print(text);
        // Print calls are recorded as plain entries; a null result is not recorded, since
        // addMessage drops null.
        addMessage(result, false);
        return result;
    }

    @Override
    public final String printMessage(String key)
    {
        String result = delegate.printMessage(key);
        addMessage(result, false);
        return result;
    }

    @Override
    public final String printFormat(String pattern, Object... args)
    {
        String result = delegate.printFormat(pattern, args);
        addMessage(result, false);
        return result;
    }

    @Override
    public final String warn(String text)
    {
        String result = delegate.warn(text);
        // Warn calls are recorded as warnings, which also raises the log's warning count.
        addMessage(result, true);
        return result;
    }

    @Override
    public final String warnMessage(String key)
    {
        String result = delegate.warnMessage(key);
        addMessage(result, true);
        return result;
    }

    @Override
    public final String warnFormat(String pattern, Object... args)
    {
        String result = delegate.warnFormat(pattern, args);
        addMessage(result, true);
        return result;
    }

    @Override
    public final void startProgress()
    {
        // State and progress calls are only forwarded, never recorded.
        delegate.startProgress();
    }

    @Override
    public final void setProgress(double ratio)
    {
        delegate.setProgress(ratio);
    }

    @Override
    public final void setProgressRatio(long done, long total)
    {
        delegate.setProgressRatio(done, total);
    }
}
