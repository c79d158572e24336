/*
 * Read-only styled text pane that shows a centred heading followed by log entries, one per line.
 * Each entry may have a time prefix, and warnings are set bold in dark red. Styles are registered
 * by name on the document in the constructor and looked up again by name when appending.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * A pane that displays log entries
 *
 * @noinspection ClassWithoutLogger
 */
public final class LogPane extends JTextPane
{
    /**
     * the color for warnings
     */
    private static final Color WARNING_COLOR = new Color(128, 0, 0);

    /**
     * the format for the time in this log
     */
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.MEDIUM, I18n.getDefaultLocale());


    /**
     * creates a new LogPane
     *
     * @param heading the heading of this LogPane
     */
    public LogPane(String heading) {
        StyledDocument doc = getStyledDocument();
        StyleContext sc = StyleContext.getDefaultStyleContext();
        Style defStyle = sc.getStyle("default");

        Style s = doc.addStyle("standard", defStyle);
        StyleConstants.setFontFamily(s, "Monospaced");

        // The warning style is derived from standard, so it stays monospaced and only adds bold
        // and colour.
        s = doc.addStyle("warning", s);
        StyleConstants.setBold(s, true);
        StyleConstants.setForeground(s, WARNING_COLOR);

        s = doc.addStyle("title", defStyle);
        StyleConstants.setFontFamily(s, "SansSerif");
        StyleConstants.setFontSize(s, 12);
        StyleConstants.setBold(s, true);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        try {
            // The heading goes at offset 0 of the still empty document, followed by a newline so
            // entries begin on their own line.
            doc.insertString(0, heading + "\n", s);
        }
        catch (javax.swing.text.BadLocationException e) {
            e.printStackTrace();
        }

        // This only blocks user edits; appendMessage still inserts through the document.
        setEditable(false);
    }

    /**
     * appends a single log message to this LogPane
     *
     * @param e the log entry to append
     */
    public final void appendMessage(LogEntry e) {
        Debug.trace(e.isWarning() ? "WARNING: " + e.getText() : e.getText());

        StyledDocument doc = getStyledDocument();

        try {
            long timestamp = e.getTimestamp();
            StringBuilder sb = new StringBuilder();
            // A zero timestamp means no time is shown, so an entry with text x is written as x
            // plus a newline. Otherwise the time is followed by a space and a tab.
            if (timestamp != 0L) {
                sb.append(TIME_FORMAT.format(new Date(timestamp))).append(" \t");
            }
            sb.append(e.getText()).append('\n');
            // Appends at the current end, and the style name must match one that was added in the
            // constructor.
            doc.insertString(doc.getLength(), sb.toString(), doc.getStyle(e.isWarning() ? "warning" : "standard"));
        }
        catch (BadLocationException e1) {
            Debug.error(e1);
        }
    }
}
