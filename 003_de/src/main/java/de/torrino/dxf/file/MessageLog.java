/*
 * Collects LogEntry objects in insertion order and counts the warnings among them; null texts are
 * dropped. getMessages hands out a fresh list, so callers cannot change the stored messages
 * through it.
 */
package de.torrino.dxf.file;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * A container for messages.
 */
public class MessageLog
{
    private final List messages = new LinkedList();
    private int warningCount;

    /**
     * Returns the new entry, or null without recording anything when text is null; only warnings
     * raise the warning count.
     */
    public final LogEntry addMessage(String text, boolean warning)
    {
        if (text!=null) {
            LogEntry entry = new LogEntry(text, warning);
            messages.add(entry);
            if (warning)
                warningCount += 1;
            return entry;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public final List<LogEntry> getMessages()
    {
        return this.messages==null ? Collections.<LogEntry>emptyList() : new ArrayList<LogEntry>(messages);
    }
}
