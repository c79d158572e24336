package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.MessageLog;
import de.torrino.dxf.file.Reporter;
import de.torrino.i18n.I18n;
import de.torrino.util.debug.Debug;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import unnamed.BasePanel;
import unnamed.ProgressListener;

/**
 * A default status panel.
 *
 * @see de.torrino.dxf.file.Reporter
 * @see de.torrino.dxf.file.MessageLog
 */
public final class StatusPanel extends BasePanel implements Reporter, ProgressListener
{
    /**
     * Registers the resource bundle so keys such as "headWarning" resolve through
     * I18n for this panel.
     */
    static
    {
        I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    }

    /**
     * Read once at class initialization from the current look and feel; a later look-and-feel
     * switch does not update it.
     */
    private static final Color defaultForeground = UIManager.getDefaults().getColor("Label.foreground");
    /**
     * Default warning color.
     */
    private static final Color warningForeground = new Color(0x80, 0x00, 0x00);

    private Color currentForeground = defaultForeground;
    private Color currentWarningForeground = warningForeground;

    /**
     * The label which shows the current status message.
     */
    final JLabel messageLabel;
    /**
     * A temporary label to allow swapping back and forth.
     */
    private final JLabel tempLabel;
    /**
     * The card panel to allow swapping panels.
     */
    private final JPanel cardPanel;
    /**
     * The card layout.
     */
    private final CardLayout cardLayout;
    /**
     * Optional details panel.
     */
    private MemoryIndicator detailsPanel;
    /**
     * The progress bar
     */
    final JProgressBar progressBar;

    /**
     * Our status log.
     */
    private MessageLog messageLog = new MessageLog();
    private final String title;
    private final String subtitle;
    private final Box buttonBox;

    /**
     * Creates a new StatusPanel.
     *
     * @param title    the panel title
     * @param subtitle the panel subtitle (may be {@code null})
     */
    public StatusPanel(String title, String subtitle)
    {
        // Passes a null details component with withDetails true, so this public constructor still
        // builds a details panel around a null component.
        this(title, subtitle, true);
    }

    /**
     * Creates a new StatusPanel.
     *
     * @param title       the panel title
     * @param subtitle    the panel subtitle (may be {@code null})
     * @param withDetails currently ignored, a details panel is always created
     */
    private StatusPanel(String title, String subtitle, boolean withDetails)
    {
        this(title, subtitle, null, true);
    }
    /**
     * Creates a new StatusPanel.
     *
     * @param title            the panel title
     * @param subtitle         the panel subtitle (may be {@code null})
     * @param detailsComponent the optional details component
     */
    public StatusPanel(String title, String subtitle, JComponent detailsComponent)
    {
        // A details panel is created only when a component is given, so getDetailsPanel() returns
        // null otherwise.
        this(title, subtitle, detailsComponent, detailsComponent != null);
    }

    /**
     * Creates a new StatusPanel.
     *
     * @param title            the panel title
     * @param subtitle         the panel subtitle (may be {@code null})
     * @param detailsComponent the optional details component
     * @param withDetails      Shall a details panel be available?
     */
    private StatusPanel(String title, String subtitle, JComponent detailsComponent, boolean withDetails)
    {
        // A null title becomes empty so the idle text never shows "null"; a null subtitle is kept
        // and simply left out of that text.
        this.title = title ==  null ? "" : title;
        this.subtitle = subtitle;
        cardPanel = new JPanel(cardLayout = new CardLayout());
        cardPanel.setBorder(BorderFactory.createEtchedBorder());
        messageLabel = new JLabel();
        tempLabel = new JLabel();
        cardPanel.add(messageLabel, "STATIC");
        cardPanel.add(tempLabel, "TEMP");
        // "STATIC" holds messageLabel, the label that display() writes to, and is the card shown
        // from the start.
        cardLayout.show(cardPanel, "STATIC");

        // The range 0 to 1000 gives tenths of a percent; UpdateProgressTask scales by the same
        // factor of 1000.
        progressBar = new JProgressBar(0, 1000);
        progressBar.setBorder(BorderFactory.createEtchedBorder());
        progressBar.setStringPainted(true);
        // A single space blanks the painted percentage text until progress is reported.
        progressBar.setString(" ");

        Box eastBox = Box.createHorizontalBox();
        buttonBox = Box.createHorizontalBox();

        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, cardPanel);
        add(BorderLayout.EAST, eastBox);

        // Adding order is the left-to-right order in the horizontal box: tool buttons, the
        // optional details panel, then the progress bar.
        eastBox.add(buttonBox);
        if (withDetails)
        {
            detailsPanel = new MemoryIndicator(detailsComponent);
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(detailsPanel, BorderLayout.CENTER);
            panel.setBorder(BorderFactory.createEtchedBorder());

            eastBox.add(panel);
        }

        eastBox.add(progressBar);
    }

    /**
     * Sets the new status line text.
     * The text will also be logged as info or warning.
     *
     * @param s       the string to display
     * @param warning Set {@code true} for a warning message (may show in different colors)
     * @param private_ currently unused
     * @return the output string (for chaining purposes)
     */
    private String display(String s, boolean warning, boolean private_)
    {
        // Null text is neither sent to Debug nor logged, but it still updates the label.
        if (s != null)
        {
            if (warning)
            {
                Debug.warning(s);
            }
            else
            {
                Debug.standard(s);
            }
        }
        if (s != null)
        {
            synchronized (this)
            {
                messageLog.addMessage(s, warning);
            }
        }
        // The color is chosen per message, so the next info message resets a warning's color.
        messageLabel.setForeground(warning ? currentWarningForeground : currentForeground);
        final String shown;
        // Only a null or empty info falls back to the title line, e.g. " Title  (Sub)"; an empty
        // warning shows as a single space.
        if (!warning && (s == null || s.isEmpty()))
            shown = " " + title + (subtitle != null ? ("  (" + subtitle + ")") : "");
        else
            shown = " " + s;
        // The label is only changed on the event thread; the text is fixed here at call time.
        runOnEventThread(new SetTextTask(this, shown));
        // Returns the raw message, not the padded text shown in the label.
        return s;
    }

    /**
     * Returns the (optional)  details panel.
     *
     * @return the details panel,
     * or {@code null}, if the status panel has been constructed
     * without a details component.
     */

    public final MemoryIndicator getDetailsPanel()
    {
        return detailsPanel;
    }

    /**
     * Resets the message log.
     */
    public synchronized final void reset()
    {
        // Starts a fresh log; the label text and the progress bar are left as they are.
        messageLog = new MessageLog();
    }


    /**
     * The real info method. A call to this method will NOT call any client code.
     *
     * @param text the message
     * @return the processed text
     */
    @Override
    public final String print(String text)
    {
        return display(text, false, true);
    }

    /**
     * The real info message key resolver method. A call to this method will NOT call any client code.
     *
     * @param key the message key
     * @return the processed text
     */
    @Override
    public final String printMessage(String key)
    {
        // The key is resolved against this panel's locale.
        return display(I18n.getString(key, getLocale()), false, true);
    }

    /**
     * The real info message key resolver method. A call to this method will NOT call any client code.
     *
     * @param key  the message key
     * @param args the message arguments
     * @return the processed text
     */
    @Override
    public final String printFormat(String key, Object... args)
    {
        return display(I18n.format(getLocale(), key, args), false, true);
    }

    /**
     * The real warning method. A call to this method will NOT call any client code.
     *
     * @param text the message
     * @return the processed text
     */
    @Override
    public final String warn(String text)
    {
        // The localized "headWarning" prefix is prepended; a null text is appended as "null" by
        // string concatenation.
        return display(I18n.getString("headWarning", getLocale()) + text, true, true);
    }

    /**
     * The real warning message key resolver method. A call to this method will NOT call any client code.
     *
     * @param key the message key
     * @return the processed text
     */
    @Override
    public final String warnMessage(String key)
    {
        // Goes through warn(String) so key-based warnings get the same prefix.
        return warn(I18n.getString(key, getLocale()));
    }

    /**
     * The real warning message key resolver method. A call to this method will NOT call any client code.
     *
     * @param key  the message key
     * @param args the message arguments
     * @return the processed text
     */
    @Override
    public final String warnFormat(String key, Object... args)
    {
        return warn(I18n.format(getLocale(), key, args));
    }

    /**
     * Sets the progress bar into "busy" mode.
     */
    @Override
    public final void startProgress()
    {
        if (progressBar != null)
        {
            runOnEventThread(new ResetProgressTask(this));
        }
    }

    /**
     * Sets the actual percent progress of the status line.
     *
     * @param percentage the percentage (between 0.0 and 1.0)
     */
    @Override
    public final void setProgress(double percentage)
    {
        if (progressBar != null)
        {
            runOnEventThread(new UpdateProgressTask(this, percentage));
        }
    }

    /**
     * Sets the actual progress of the status line.
     * This implementation simply calls {@link #setProgress(double)}.
     *
     * @param actual the actual progress
     * @param total  the total progress
     */
    @Override
    public final void setProgressRatio(long actual, long total)
    {
        // Example: 250 of 1000 gives 0.25. With total 0 this floating-point division yields NaN or
        // infinity instead of throwing.
        setProgress((double) actual / (double) total);
    }

    /**
     * Sets a new progress color.
     *
     * @param c the new color
     */
    public final void setProgressColor(Color c)
    {
        runOnEventThread(new SetProgressColorTask(this, c));
    }

    /**
     * Executes a task on the event thread.
     */
    private static void runOnEventThread(Runnable task)
    {
        // On the event thread the task runs at once; otherwise invokeLater queues it, keeping
        // calls from one thread in order.
        if (SwingUtilities.isEventDispatchThread())
        {
            task.run();
        }
        else
        {
            SwingUtilities.invokeLater(task);
        }
    }

    /**
     * Adds a new tool component.
     *
     * @param c          the component
     * @param beforeWire currently unused
     */
    public final void addToolComponent(JComponent c, boolean beforeWire)
    {
        // Each tool component is followed by a 4 pixel gap; all of them sit left of the details
        // panel and the progress bar.
        buttonBox.add(c);
        buttonBox.add(Box.createHorizontalStrut(4));
    }

}
