package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.Reporter;
import de.torrino.dxf.file.StringEntryList;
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

import unnamed.ReportingPanel;

/**
 * A class to handle the status line. This is responsible for both
 * the progress bar and all error messages.
 */
public final class StatusPanel extends ReportingPanel implements Reporter
{
  /*
   * Constants
   */

  /**
   * The default color for "normal" labels.
   */
  private static final Color defaultLabelColor =
    UIManager.getDefaults().getColor("Label.foreground");

  /**
   * The default color for "error" labels.
   */
  private static final Color defaultErrorColor = new Color(0x80, 0x00, 0x00);

  /**
   * The normal color.
   */
  private Color normalColor = defaultLabelColor;

  /**
   * The error color.
   */
  private Color errorColor = defaultErrorColor;

  /**
   * The message label.
   */
  final JLabel messageLabel;

  /**
   * The temporary label.
   */
  private final JLabel temporaryLabel;

  /**
   * Panel to hold the labels...
   */
  private final JPanel cardPanel;

  /*
   * The card layout.
   */

  private final CardLayout cardLayout;

  /**
   * The optional display shown next to the progress bar.
   */
  private MemoryLabel optionsPanel;

  /**
   * The progress bar.
   */
  final JProgressBar progressBar;

  /**
   * Every non-null message is added here together with its error flag. clearLog() swaps in a new,
   * empty list.
   */
  private StringEntryList messageLog = new StringEntryList();

  private final String title;
  private final String subtitle;

  /**
   * Panel that contains the components.
   */
  private final Box buttonBox;

  /**
   * Constructor. Creates and initializes all members.
   * @param title the title
   * @param subtitle optional additional information (may be <code>null</code>).
   */
  public StatusPanel(String title, String subtitle)
  {
    this(title, subtitle, true);
  }

  /**
   * Constructor. Creates and initializes all members.
   * @param title the title
   * @param subtitle optional additional information (may be <code>null</code>).
   * @param optionsPanel whether to add the options display
   */
  public StatusPanel(String title, String subtitle, boolean optionsPanel)
  {
    this(title, subtitle, null, optionsPanel);
  }

  /**
   * Constructor. Creates and initializes all members.
   * @param title the title
   * @param subtitle optional additional information (may be <code>null</code>).
   * @param optionsPanel optional component to add (may be <code>null</code>).
   */
  public StatusPanel(String title, String subtitle, JComponent optionsPanel)
  {
    this(title, subtitle, optionsPanel, optionsPanel != null);
  }

  private StatusPanel(String title, String subtitle, JComponent optionsPanel, boolean addOption)
  {
    super();
    
    // A null title becomes empty, so the idle text never shows "null". A null subtitle is left out
    // of the idle text.
    this.title = title==null ? "" : title;
    this.subtitle = subtitle;

    // Create and add the label card panel
    cardPanel = new JPanel(cardLayout = new CardLayout());
    {
      // Add the window border
      cardPanel.setBorder(BorderFactory.createEtchedBorder());
      
      // Create the message label
      messageLabel = new JLabel();
      temporaryLabel = new JLabel();
      
      // The card keys are "STATIC" and "TEMP". Only STATIC is selected here, so temporaryLabel
      // stays hidden until the other card is shown.
      cardPanel.add(messageLabel, "STATIC");
      cardPanel.add(temporaryLabel, "TEMP");
      cardLayout.show(cardPanel, "STATIC");
    }

    // Create the progress bar
    progressBar = new JProgressBar(0, 1000);
    {
      // The bar range is 0..1000 (per mille). SetProgressTask scales fractions by 1000 to match
      // it.
      progressBar.setBorder(BorderFactory.createEtchedBorder());
      progressBar.setStringPainted(true);
      // A blank string is painted in place of the default percentage text until a real progress
      // value is set.
      final String stringNormal = " ";
      progressBar.setString(stringNormal);
    }
    
    Box eastBox = Box.createHorizontalBox();
    buttonBox = Box.createHorizontalBox();

    // Assemble all components
    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, cardPanel);
    add(BorderLayout.EAST, eastBox);
    // buttonBox goes first in eastBox, so components from addComponent appear left of the options
    // display and the progress bar.
    eastBox.add(buttonBox);

    // Add the options display
    if (addOption)
    {
      // Wraps the given component. That component is null when this constructor is reached through
      // the boolean constructor.
      this.optionsPanel = new MemoryLabel(optionsPanel);
     JPanel mm = new JPanel(new BorderLayout());
     mm.add(this.optionsPanel, BorderLayout.CENTER);
     mm.setBorder(BorderFactory.createEtchedBorder());
      eastBox.add(mm);
    }
    // Added last, so the progress bar is always the rightmost component.
    eastBox.add(progressBar);
  }

  /**
   * Shared path of all print methods. Non-null messages go to the debug output and the log. The
   * label color is set on the calling thread, while the text is set on the event thread.
   */
  private String report(String message, boolean error, boolean log)
  {
    // Write the message to the debug output
    if (message != null)
    {
      if (error)
        Debug.warning(message);
      else
        Debug.standard(message);
    }

    if (message != null) {
      synchronized (this) {
        messageLog.addEntry(message, error);
      }
    }
    if (error) {
      messageLabel.setForeground(errorColor);
    } else {
      messageLabel.setForeground(normalColor);
    }

    // Errors always show their message, and a null error message shows as " null". A null or empty
    // normal message falls back to the title: title "Viewer" with subtitle "v" gives " Viewer
    // (v)".
    String string;
    // Set the message label
    if (error || (message != null && !message.isEmpty()))
    {
      // Every displayed text starts with a single space.
      string = " " + message;
    } else {
      final StringBuffer description = new StringBuffer();
      description.append(title);
      if (subtitle != null)
      {
        description.append("  (");
        description.append(subtitle);
        description.append(")");
      }
      string = " " + description.toString();
    }
    runOnEventThread(new SetTextTask(this, string));
    
    return message;
  }

  /**
   * Sets the "uncolored" color.
   * @param c The color to set.
   */
  public final void setNormalColor(Color c)
  {
    normalColor = c;
  }

  /**
   * Returns the options display installed for this panel.
   * @return the options display; <code>null</code> if none was added
   */
  public final MemoryLabel getOptionsPanel()
  {
    return optionsPanel;
  }

  /**
   * Sets the "colored" color.
   * @param c The color to set.
   */
  public final void setErrorColor(Color c)
  {
    errorColor = c;
  }

  /**
   * Clears the message log.
   */
  public synchronized final void clearLog()
  {
    messageLog = new StringEntryList();
  }

  // -Interface Reporter--------------------------------------------------------

  /**
   * Prints a message.
   * <br>
   * The whole message is stored. Only the colouring is dependent on
   * the error status.
   * @param message the message
   * @return The message.
   */
  public final String print(String message)
  {
    return report(message, false, true);
  }

  /**
   * Translates a message key and prints the message.
   * <br>
   * The whole message is stored. Only the colouring is dependent on
   * the error status.
   * @param key the message key
   * @return The translated message.
   */
  public final String translate(String key)
  {
    return report(de.torrino.i18n.I18n.getString(key, getLocale()), false, true);
  }

  /**
   * Translates and formats a message and prints it.
   * <br>
   * The whole message is stored. Only the colouring is dependent on
   * the error status.
   * @param message the message key
   * @param params the format parameters
   * @return The formatted message.
   */
  public final String printFormatted(final String message, Object... params)
  {
    return report(de.torrino.i18n.I18n.format(getLocale(), message, params), false, true);
  }

  /**
   * Prints a warning message, prefixed by the translated warning header.
   * <br>
   * The message is stored as an error message.
   * @param message the message
   * @return The prefixed message.
   */
  public final String printInfo(String message)
  {
    // The header is joined to the message without a separator, so the translated header must bring
    // its own spacing.
    message = de.torrino.i18n.I18n.getString("headWarning", getLocale()) + message;
    // Warnings use the error flag: they are colored with errorColor and logged as errors.
    return report(message, true, true);
  }

  /**
   * Translates a message key and prints a warning message.
   * <br>
   * The message is stored as an error message.
   * @param key the message key
   * @return The prefixed message.
   */
  public final String translateInfo(String key)
  {
    String message = de.torrino.i18n.I18n.getString(key, getLocale());
    return printInfo(message);
  }

  /**
   * Translates and formats a warning message and prints it.
   * <br>
   * The message is stored as an error message.
   * @param message the message key
   * @param params the format parameters
   * @return The prefixed message.
   */
  public final String printFormattedInfo(final String message, Object... params)
  {
    return printInfo(de.torrino.i18n.I18n.format(getLocale(), message, params));
  }

  /**
   * {@inheritDoc}
   */
  public final void reset()
  {
    if (progressBar != null) {
      runOnEventThread(new ResetProgressTask(this));
    }
  }

  /**
   * Sets the progress bar position.
   * @param part The fraction to show (1.0 is "100%").
   */
  public final void setProgress(double part)
  {
    if (progressBar != null) {
      runOnEventThread(new SetProgressTask(this, part));
    }
  }

  /**
   * Sets the progress bar position.
   * @param part The value to process.
   * @param max The maximum values that is treated as "100%".
   */
  public final void setProgress(double part, double max)
  {
    // A max of 0 yields an infinite or NaN fraction.
    setProgress(part/max);
  }

  /**
   * Sets the progress bar position.
   * @param part The value to process.
   * @param max The maximum values that is treated as "100%".
   */
  public final void setProgress(long part, long max)
  {
    double value = part;
    // Converted to double before dividing so the fraction is not truncated: 3 of 4 gives 0.75, not
    // 0.
    value /= max;
    setProgress(value);
  }

  // --------------------------------------------------------------------------

  /**
   * Sets the color of the progress bar.
   * @param color the color to set
   */
  public final void setProgressColor(Color color)
  {
    runOnEventThread(new SetProgressColorTask(this, color));
  }

  /**
   * Runs the Runnable on the event thread.
   * @param r the actual task
   */
  private static void runOnEventThread(Runnable r)
  {
    // On the event thread the task runs at once, so the change is visible synchronously. From any
    // other thread it is queued.
    if (SwingUtilities.isEventDispatchThread()) {
      r.run();
    } else {
      SwingUtilities.invokeLater(r);
    }
  }

  /**
   * A button or other component to be added to the status panel.
   * 
   * @param c the component
   * @param expandable currently unused
   */
  public final void addComponent(JComponent c, boolean expandable) {
    buttonBox.add(c);
    // A 4-pixel strut follows each component to space it from the next one.
    buttonBox.add(Box.createHorizontalStrut(4));
    
  }
}
