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

/**
 * Ein Swing-{@link JComponent}, das Meldungen darstellt und Fortschritte anzeigt.
 * Außerdem kann er ein Zusatzpanel enthalten,
 * und mit {@link #addButton} kann man weitere Komponenten hinzufügen.
 */

public final class ProgressPanel extends BasePanel implements Reporter
{
  private static final Color defaultColor;
  private static final Color errorColor;

  static {
    I18n.addAppResourceBase("de.torrino.dxf.view.swing.SwingBasicResourceBundle");
    // Read once at class load, so later look-and-feel changes do not affect this default.
    defaultColor = UIManager.getDefaults().getColor("Label.foreground");
    errorColor = new Color(128, 0, 0);
  }

  private Color textColor = defaultColor;
  private Color errorTextColor = errorColor;

  final JLabel statusLabel;
  private final JLabel tempLabel;

  private final JPanel cardPanel;
  private final CardLayout cardLayout;

  private MemoryIndicator detailsPanel;
  final JProgressBar progressBar;

  private MessageLog messageLog = new MessageLog();

  private final String title;
  private final String subtitle;

  private final Box buttonBox;

  /**
   * Erzeugt ein {@link ProgressPanel}.
   *
   * @param t Caption des {@link ProgressPanel}s
   * @param s Untertitel
   */

  public ProgressPanel(String t, String s)
  {
    this(t, s, true);
  }

  /**
   * Erzeugt ein {@link ProgressPanel}.
   *
   * @param t   Caption des {@link ProgressPanel}s
   * @param s   Untertitel
   * @param pos {@code true}, wenn das Zusatzpanel angezeigt werden soll
   */

  public ProgressPanel(String t, String s, boolean pos)
  {
    this(t, s, null, pos);
  }

  /**
   * Erzeugt ein {@link ProgressPanel}.
   *
   * @param t         Caption des {@link ProgressPanel}s
   * @param s         Untertitel
   * @param component Komponente für das Zusatzpanel, bei {@code null} gibt es kein Zusatzpanel
   */

  public ProgressPanel(String t, String s, JComponent component)
  {
    this(t, s, component, component != null);
  }

  /**
   * Erzeugt ein {@link ProgressPanel}.
   *
   * @param t    Caption des {@link ProgressPanel}s
   * @param s    Untertitel
   * @param details {@code true}, wenn das Zusatzpanel angezeigt werden soll
   */

  private ProgressPanel(String t, String s, JComponent component, boolean details)
  {
    // A null title becomes "" so the idle status text can always be built.
    title = (t != null ? t : "");
    subtitle = s;

    cardLayout = new CardLayout();
    cardPanel = new JPanel(cardLayout);
    cardPanel.setBorder(BorderFactory.createEtchedBorder());

    statusLabel = new JLabel();
    tempLabel = new JLabel();
    cardPanel.add(statusLabel, "STATIC");
    cardPanel.add(tempLabel, "TEMP");
    cardLayout.show(cardPanel, "STATIC");

    // Range 0 to 1000.
    progressBar = new JProgressBar(0, 1000);
    progressBar.setBorder(BorderFactory.createEtchedBorder());
    progressBar.setStringPainted(true);
    // A blank string replaces the default percentage text.
    progressBar.setString(" ");

    Box rightBox = Box.createHorizontalBox();
    buttonBox = Box.createHorizontalBox();

    setLayout(new BorderLayout());
    add(BorderLayout.CENTER, cardPanel);

    add(BorderLayout.EAST, rightBox);
    rightBox.add(buttonBox);

    // Can be true with a null component, which still creates a MemoryIndicator.
    if (details) {
      detailsPanel = new MemoryIndicator(component);
      JPanel detailsPlaceHolder = new JPanel(new BorderLayout());
      detailsPlaceHolder.add(detailsPanel, BorderLayout.CENTER);
      detailsPlaceHolder.setBorder(BorderFactory.createEtchedBorder());
      rightBox.add(detailsPlaceHolder);
    }
    rightBox.add(progressBar);
  }

  private String setMessage(final String text, boolean error, boolean silent)
  {
    // Null text is neither logged nor recorded in the message log.
    if (text != null) {
      if (error) {
        Debug.warning(text);
      }
      else {
        Debug.standard(text);
      }
    }
    if (text != null) {
      messageLog.addMessage(text, error);
    }
    statusLabel.setForeground(error ? errorTextColor : textColor);

    String newText;
    if (!error && (text == null || text.isEmpty())) {
      // Idle text, e.g. title "Load" and subtitle "a.dxf" give " Load  (a.dxf)". The leading space
      // pads the text from the border.
      newText = " " + title + (subtitle != null ? "  (" + subtitle + ")" : "");
    }
    else {
      newText = " " + text;
    }
    runOnEventThread(new StatusTextUpdater(this, newText));
    // Returns the text as passed, without the leading space or warning prefix.
    return text;
  }

  /**
   * Setzt die Farbe, mit der normale Textausgaben dargestellt werden.
   *
   * @param col neue Textfarbe für normale Textausgaben
   */

  public final void setDefaultColor(Color col)
  {
    textColor = col;
  }

  /**
   * Null when the panel was built without the extra panel.
   */
  public final MemoryIndicator getDetailsPanel()
  {
    return detailsPanel;
  }

  /**
   * Setzt die Farbe, mit der Warnungen dargestellt werden.
   *
   * @param col neue Textfarbe für Warnungen
   */

  public final void setErrorColor(Color col)
  {
    errorTextColor = col;
  }

  /**
   * Beginnt ein frisches Meldungsprotokoll.
   */

  public final synchronized void clearLog()
  {
    // Earlier messages are dropped with the old log.
    messageLog = new MessageLog();
  }

  @Override
  public final String print(final String text)
  {
    return setMessage(text, false, true);
  }

  @Override
  public final String printMessage(final String key)
  {
    final String text = I18n.getString(key, getLocale());
    return setMessage(text, false, true);
  }

  @Override
  public final String printFormat(final String key, final Object... p)
  {
    final String text = I18n.format(getLocale(), key, p);
    return setMessage(text, false, true);
  }

  @Override
  public final String warn(final String text)
  {
    // Warnings get the localized "headWarning" prefix and are shown in the error colour.
    return setMessage(I18n.getString("headWarning", getLocale()) + text, true, true);
  }

  @Override
  public final String warnMessage(final String key)
  {
    return warn(I18n.getString(key, getLocale()));
  }

  @Override
  public final String warnFormat(final String key, final Object... p)
  {
    return warn(I18n.format(getLocale(), key, p));
  }


  /**
   * Setzt die Progressbar zurück.
   */

  @Override
  public final void startProgress()
  {
    if (progressBar != null) {
      runOnEventThread(new ProgressResetTask(this));
    }
  }

  /**
   * Setzt die Progressbar auf den gewünschten Wert.
   *
   * @param percent Anteil der erledigten Arbeit
   */

  @Override
  public final void setProgress(final double percent)
  {
    if (progressBar != null) {
      runOnEventThread(new ProgressUpdateTask(this, percent));
    }
  }

  /**
   * Setzt die Progressbar auf den errechneten Wert.
   *
   * @param count Anzahl der Ausgführten Aufträge
   * @param total Anzahl der gesamten Aufträge
   */

  @Override
  public final void setProgressRatio(final long count, final long total)
  {
    // Cast to double first to avoid integer division, e.g. 3 of 4 gives 0.75.
    setProgress((double) count / total);
  }

  /**
   * Ändert die Farbe der Progressbar.
   *
   * @param c Farbe der Progressbar
   */

  public final void setProgressColor(final Color c)
  {
    runOnEventThread(new ProgressColorTask(this, c));
  }

  /**
   * On the event thread the update runs at once. Otherwise invokeLater queues it, keeping updates
   * in order.
   */
  private static void runOnEventThread(final Runnable runnable)
  {
    if (SwingUtilities.isEventDispatchThread()) {
      runnable.run();
    }
    else {
      SwingUtilities.invokeLater(runnable);
    }
  }

  /**
   * Adds a button to this panel.
   *
   * @param button The button
   * @param enabled wird nicht ausgewertet
   */

  public final void addButton(final JComponent button, final boolean enabled)
  {
    buttonBox.add(button);
    // A 4-pixel gap follows every added component.
    buttonBox.add(Box.createHorizontalStrut(4));
  }
}
