package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.Color;
import java.text.DateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * This class displays a collection of messages as a text
 * pane with warnings in different color.
 */
public class MessageDisplay extends JTextPane {

    /** the color to be used for warnings */
    private static final Color warningColor = new Color(0x80, 0, 0);

    private DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM, I18n.getDefaultLocale());

    /**
     * Creates a new message display which shows no messages.
     * @param title the dialog title
     */
    public MessageDisplay(String title) {
        StyledDocument doc = getStyledDocument();
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);

        // Warnings derive from "standard" and inherit its monospaced font. The title derives from
        // the default style and does not.
        Style regular = doc.addStyle("standard", def);
        StyleConstants.setFontFamily(regular, "Monospaced");

        Style s = doc.addStyle("warning", regular);
        StyleConstants.setBold(s, true);
        StyleConstants.setForeground(s, warningColor);

        Style st = doc.addStyle("title", def);
        StyleConstants.setFontFamily(st, "SansSerif");
        StyleConstants.setFontSize(st, 12);
        StyleConstants.setBold(st, true);
        StyleConstants.setAlignment(st, StyleConstants.ALIGN_CENTER);

        try {
            // The title goes at offset 0 of the still empty document, centered and bold.
            doc.insertString(0, title + "\n", st);
        } catch (BadLocationException e) {
            e.printStackTrace();
        }
        // This only blocks user edits; messages are still inserted through the document.
        setEditable(false);
    }

    /**
     * Creates a new message display to show a collection of message.
     * @param title the document title
     * @param messages the messages to display
     */
    public MessageDisplay(String title, Collection messages) {
        this(title);
        addMessages(messages);
    }

    /**
     * Adds a <code>DxfReporter.Message</code> to the displayed document.
     * @param message the message to display
     */
    public void addMessage(DxfReporter.Message message) {
        // Every message also goes to the debug log, with warnings marked by a prefix.
        Debug.logging(message.isWarning() ? "WARNING: " + message.getText() : message.getText());
        try {
            StyledDocument doc = getStyledDocument();
            long ts = message.getTimestamp();
            StringBuffer buffer = new StringBuffer();
            // A timestamp of 0 means no time is known, so the line starts directly with the text.
            // Otherwise a tab separates the time.
            if (ts != 0) {
                buffer.append(timeFormat.format(new Date(ts))).append(" \t");
            }
            buffer.append(message.getText()).append('\n');
            // Appended at the end; the style name must match one added in the constructor.
            doc.insertString(doc.getLength(), buffer.toString(), doc.getStyle(message.isWarning() ? "warning" : "standard"));
        } catch (BadLocationException e) {
            Debug.error(e);
        }
    }

    /**
     * Adds a collection of <code>DxfReporter.Message</code>s to the
     * displayed document.
     * @param messages the messages to display
     */
    public void addMessages(Collection messages) {
        for (Iterator messageIter = messages.iterator(); messageIter.hasNext();) {
            // Each element must be a DxfReporter.Message, or the cast fails partway through with
            // earlier messages already added.
            addMessage(((DxfReporter.Message) messageIter.next()));
        }
    }
}
