package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * <code>StringEntryList</code> keeps a list of {@link LogEntry} elements.
 */
public class StringEntryList {
    /** the list of entries collected */
    private final List<LogEntry> entries = new LinkedList<>();
    /** the count of the flagged entries */
    private int flaggedCount;

    /**
     * Constructor for StringEntryList.
     * 
     */
    public StringEntryList() {
        super();
    }

    /**
     * A null entry is ignored and returns null. Only flagged entries raise flaggedCount.
     */
    public final LogEntry addEntry(final String entry, boolean flag) {
        if (entry != null) {
            final LogEntry logEntry = new LogEntry(entry, flag);
            entries.add(logEntry);
            if (flag) {
                flaggedCount++;
            }
            return logEntry;
        }
        return null;
    }

    public final List<LogEntry> copyEntries() {
        if (entries == null) {
            return null;
        }
        // Returns a separate copy, so entries added later do not appear in it.
        return new ArrayList<>(entries);
    }
}
