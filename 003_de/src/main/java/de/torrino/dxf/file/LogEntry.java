package de.torrino.dxf.file;

/**
 * A message for the log.
 */
public final class LogEntry
{
    private final String text;
    private final boolean warning;
    /** The time when this log entry was created as milliseconds since the epoch. */
    private final long timestamp;

    /**
     * Banner entry: it is never a warning, and its timestamp stays 0 instead of the current time.
     */
    LogEntry(String text)
    {
        this.text = text;
        warning = false;
        timestamp = 0;
    }

    public LogEntry(String text, boolean warning)
    {
        this.text = text;
        this.warning = warning;
        // Timestamp is taken when the entry is constructed, not when it is shown.
        this.timestamp = System.currentTimeMillis();
    }

    public final String getText()
    {
        return text;
    }
    
    public final boolean isWarning()
    {
        return warning;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

}
