package de.torrino.dxf.file;

/**
 * A logging entry.
 *
 */
public final class LogEntry {
    private final String text;
    private final boolean persistent;
    private final long timestamp;

    /**
     * Creates a new log entry without persistence flag and with a timestamp of <code>0</code>.
     * @param text the message
     */
    LogEntry(String text) {
        this.text = text;
        this.persistent = false;
        // Entries made through this constructor always report 0; the two-argument constructor
        // records the real creation time.
        this.timestamp = 0;
    }

    /**
     * Creates a new log entry with the current system time as timestamp.
     * @param text the message
     * @param persistent persistence flag of this entry
     */
    public LogEntry(String text, boolean persistent) {
        this.text = text;
        this.persistent = persistent;
        // Milliseconds since the epoch, taken once at construction and never changed.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns the message of this entry.
     * @return the message of this entry
     */
    public final String getText() {
        return text;
    }

    /**
     * Returns the persistence flag of this entry.
     * @return the persistence flag
     */
    public final boolean isPersistent() {
        return persistent;
    }

    /**
     * Returns the system time of creation of this log entry in milliseconds.
     * Entries created without a persistence flag return <code>0</code>.
     * @return the timestamp
     */
    public final long getTimestamp() {
        return timestamp;
    }
}
