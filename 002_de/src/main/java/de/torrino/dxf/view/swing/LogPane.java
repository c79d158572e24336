/*
 * Read-only styled text pane that collects log entries under a centered title line. The
 * constructor defines three named styles in the pane's document. appendMessage echoes each entry
 * to Debug, then appends it as one line, using the warning style for persistent entries and the
 * monospaced standard style otherwise.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LogEntry;
import de.torrino.i18n.i18n;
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

public final class LogPane extends JTextPane 
	{

    public LogPane(String title) 
    {
        super();
        StyledDocument doc = this.getStyledDocument();
        Style def = StyleContext.getDefaultStyleContext().
                        getStyle(StyleContext.DEFAULT_STYLE);
		// Derived from the default style; "warning" inherits its monospaced font, so warnings
		// differ from it only by being bold and dark red.
		Style standard = doc.addStyle("standard", def);
        StyleConstants.setFontFamily(standard, "Monospaced");
        Style s = doc.addStyle("warning", standard);
        StyleConstants.setBold(s, true);
        StyleConstants.setForeground(s, ERROR_COLOR);
        // The title style derives from the default style rather than from standard, so it is
        // sans-serif, not monospaced.
        s = doc.addStyle("title", def);
        StyleConstants.setFontFamily(s, "SansSerif");
        StyleConstants.setFontSize(s, 12);
        StyleConstants.setBold(s, true);
        StyleConstants.setAlignment(s, StyleConstants.ALIGN_CENTER);
        try {
			doc.insertString(0, title + "\n", s);
		} catch (BadLocationException e) {
			e.printStackTrace();  // Can't happen
		}
		// Blocks only editing by the user; the insertString calls in appendMessage still change
		// the document.
		this.setEditable(false);
	}

    public final void appendMessage(LogEntry entry) 
    {
        Debug.logging(entry.isPersistent()?
                               "WARNING: " + entry.getText(): entry.getText());
        // Append to the document
        StyledDocument doc = this.getStyledDocument();
        try {
            long timestamp = entry.getTimestamp();
            StringBuilder output = new StringBuilder();
            // A timestamp of 0 means there is none, and the line then starts directly with the
            // text.
            if (timestamp != 0)
                output.append(TIME_FORMAT.format(new Date(timestamp))).
                        append(" \t");
            output.append(entry.getText()).append('\n');
            // Inserting at getLength appends after all earlier lines, title included. For example,
            // a persistent entry with a nonzero time becomes time, space, tab, text and newline,
            // all in bold dark red.
            doc.insertString(doc.getLength(), output.toString(),
                    doc.getStyle(entry.isPersistent() ? "warning" : "standard"));
        } catch (BadLocationException e) {
            // Can't happen
            Debug.error(e);
        }
    }

    // ----------------------------------------------------------------------
    // Constants
    // ----------------------------------------------------------------------

    private static final Color ERROR_COLOR = new Color(128, 0, 0);

    /**
     * Time format for logging.
     */
    private static final DateFormat TIME_FORMAT =
        DateFormat.getTimeInstance(DateFormat.MEDIUM, i18n.getDefaultLocale());


}
