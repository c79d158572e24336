package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfReporter;
import de.torrino.i18n.I18n;
import de.torrino.i18n.swing.RJPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A status bar. It displays a message in the left area and the memory usage
 * and a progress bar in the right.
 */ 
public class StatusBarSwing extends RJPanel implements DxfReporter {

	private static final Color errorColor = Color.red;
	private static final Color warningColor = Color.orange;
	private static final Color normalColor = Color.black;
	/**
	 * Dark red for warning text in the status label; errorColor and warningColor only tint the
	 * memory label.
	 */
	private static final Color criticalColor = new Color(0x80, 0, 0);
	
	private JLabel statusLabel;
	private JLabel helpLabel;
	private JPanel cardPanel;
	private CardLayout cardLayout;
	private JLabel memoryLabel;
	private JProgressBar progressBar;
	private MessageCollector messageCollector = new MessageCollector();
	private String defaultStatus;
	private String defaultHint;
	private Box extraWidgetBox;
	
	/**
	 * Creates a new status bar
	 */
	public StatusBarSwing(String defaultStatus, String defaultHint) {
		super();
		
		Box b;
		JPanel memPanel;
		
		this.defaultStatus = defaultStatus;
		this.defaultHint = defaultHint;
		// Two cards share one slot: "STATIC" holds the status message, and "TEMP" holds a help
		// text that temporarily covers it.
		cardPanel = new JPanel(cardLayout = new CardLayout());
		cardPanel.setBorder(BorderFactory.createEtchedBorder());
		statusLabel = new JLabel();
		helpLabel = new JLabel();
		cardPanel.add(statusLabel, "STATIC");
		cardPanel.add(helpLabel, "TEMP");
		cardLayout.show(cardPanel, "STATIC");
		memoryLabel = new JLabel("");
		memoryLabel.setOpaque(true);
		memoryLabel.addMouseListener(new MouseAdapter() {
										public final void mouseClicked(MouseEvent e) {
											// Clicking the memory display requests a garbage
											// collection; the label shows the effect on its next
											// update.
											System.gc();
										}
									}
		);
		// If the "ttt.memory" resource is missing, the label simply gets no tooltip.
		try {
			memoryLabel.setToolTipText(I18n.format("ttt.memory", formatMem(Runtime.getRuntime().maxMemory())));
		} catch (MissingResourceException e) {
		}
		// The range 0..1000 gives per-mille resolution; showProgress(double) scales the ratio by
		// 1000.
		progressBar = new JProgressBar(0, 1000);
		progressBar.setBorder(BorderFactory.createEtchedBorder());
		progressBar.setStringPainted(true);
		progressBar.setString(" ");
		
		memPanel = new JPanel(new BorderLayout());
		memPanel.add(memoryLabel, BorderLayout.CENTER);
		memPanel.setBorder(BorderFactory.createEtchedBorder());
		
		b = Box.createHorizontalBox();
		extraWidgetBox = Box.createHorizontalBox();
		
		setLayout(new BorderLayout());
		add(BorderLayout.CENTER, cardPanel);
		add(BorderLayout.EAST, b);
		b.add(extraWidgetBox);
		b.add(memPanel);
		b.add(progressBar);
		
		// Refreshes the memory label about once a second on the event dispatch thread (the
		// MemoryUpdater of this package is another class now).
		new javax.swing.Timer(1000, new java.awt.event.ActionListener() {
			public final void actionPerformed(java.awt.event.ActionEvent e) {
				updateMemoryDisplay(StatusBarSwing.this);
			}
		}).start();
	}
	
	/**
	 * Shows a message in the status field and log it; if <code>text</code> is <code>null</code>
	 * or an empty string, the "ready" state is shown.
	 * @param text the string to show
	 * @param isWarning if the <code>text</code> should be recogniazble as a warning
	 * @param logIt if the message should be logged
	 * @return the <code>text</code> argument
	 */
	private String showMessage(String text, boolean isWarning, boolean logIt) {
		// Null text is never logged, but the label is still updated.
		if(text != null && logIt)
			messageCollector.collectMessage(text, isWarning);
		statusLabel.setForeground(isWarning ? criticalColor : normalColor);
		// Example: null text with defaultStatus "Ready" and defaultHint "F1" gives " Ready  (F1)".
		// A warning is always shown as given, even when empty. The leading space keeps the text
		// off the border.
		final String finalText = (!isWarning && (text == null || text.length() == 0) ?
									" " + defaultStatus + (defaultHint != null ? "  (" + defaultHint + ")" : "")
									: " " + text);
		StatusBarSwing.runOnUiThread(new Runnable() { public final void run() { statusLabel.setText(finalText); } });
		return text;
	}
	
	public synchronized void clearMessages() {
		// Replaces the collector instead of emptying it, so a collector obtained earlier from
		// getMessageCollector keeps the old messages.
		messageCollector = new MessageCollector();
	}
	
	public List getMessageLog() {
		return messageCollector.getMessages();
	}
	
	/**
	 * Shows a message unrelated to warnings or help
	 * @param text the string to show
	 * @return the <code>text</code> argument
	 */
	public String showStatus(String text) {
		return showMessage(text, false, true);
	}
	
	/**
	 * Shows a message unrelated to warnings or help, fetching the text from the resource system. The
	 * locale of this {@link StatusBarSwing} instance is inherited.
	 * @param resKey the key of the resource to look up
	 * @return the <code>text</code> argument
	 */
	public String showStatusRes(String resKey) {
		return showStatus(I18n.getString(resKey, getLocale()));
	}

	public String showStatusRes(String resKey, Object[] args) {
		return showStatus(I18n.format(resKey, args, getLocale()));
	}
	
	/**
	 * Shows a warning; this text will be glued to the word "Warning: "
	 * @param text the text of the warning
	 * @return the <code>text</code> argument
	 */
	public String showWarning(String text) {
		return showMessage(I18n.getString("headWarning", getLocale()) + text, true, true);
	}
	
	/**
	 * Shows a warning; this text will be glued to the word "Warning: ", fetching the text from the resource system. The
	 * locale of this display instance is inherited.
	 * @param resKey the key of the resource to look up
	 * @return the <code>text</code> argument
	 */
	public String showWarningRes(String resKey) {
		return showWarning(I18n.getString(resKey, getLocale()));
	}
	
	public String showWarningRes(String resKey, Object[] args) {
		return showWarning(I18n.format(resKey, args, getLocale()));
	}
	
	/**
	 * Hides the "help" text. Has no effect if no help text is currently shown.
	 */
	public void hideHelp() {
		showHelp(null);
	}
	
	/**
	 * Shows a help text. This text shold be static, help about an
	 * item of the panel or a key combination.
	 * @param text the text of the help
	 * @return the <code>text</code> argument
	 * @see #hideHelp()
	 */
	public String showHelp(String text) {
		// null switches back to the status card, which shows the status message again unchanged.
		if(text == null) {
			helpLabel.setText("");
			cardLayout.show(cardPanel, "STATIC");
		} else {
			helpLabel.setText(text);
			cardLayout.show(cardPanel, "TEMP");
		}
		return text;
	}
	
	/**
	 * Shows a help text. This text should be static, help about an
	 * item of the panel or a key combination.
	 * The text is fetched from the i18n resource system using the locale
	 * of this instance.
	 * @param resKey the resource key of the text of the help
	 * @see #hideHelp()
	 */
	public void showHelpRes(String resKey) {
		showHelp(I18n.getString(resKey, getLocale()));
	}
	
	public void showHelpRes(String resKey, String[] args) {
		showHelp(I18n.format(resKey, args, getLocale()));
	}
	
//--- --- Progress handling --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---

	/**
	 * Shows the beginning of a progress, that is an indeterminate amount of work
	 * @see #showProgress(double)
	 */
	public void showProgress() {
		if(progressBar != null)
			StatusBarSwing.runOnUiThread(new Runnable() {
										public final void run() {
											progressBar.setString(" ");
											progressBar.setIndeterminate(true);
											progressBar.setValue(1);
										}
									}
			);
	}
	
	/**
	 * Shows the progress of a long-running task
	 * @param progress the ratio (0 .. 1; &gt;1 indicates ready) of the progress
	 */						
	public void showProgress(final double progress) {
		if(progressBar != null)
			StatusBarSwing.runOnUiThread(new Runnable() {
										public final void run() {
											progressBar.setIndeterminate(false);
											// Example: 0.257 becomes 257 and is shown as "26%".
											// Ratios above 1 stop at the maximum of 1000 ("100%").
											// Zero or negative ratios show a blank string instead
											// of "0%".
											progressBar.setValue((int)Math.round(progress * 1000));
											if(progressBar.getPercentComplete() > 0)
												progressBar.setString(Integer.toString((int)Math.round(100 * progressBar.getPercentComplete())) + "%");
											else
												progressBar.setString(" ");
										}
									}
			);
	}
	
	/**
	 * Shows the progress of a long-running task
	 * @param numerator the numerator of the progress
	 * @param denominator the denominator of the progress
	 */						
	public void showProgress(double numerator, double denominator) {
		showProgress(numerator / denominator);
	}
	
	/**
	 * Shows the progress of a long-running task
	 * @param numerator the numerator of the progress
	 * @param denominator the denominator of the progress
	 */						
	public void showProgress(long numerator, long denominator) {
		showProgress((double)numerator / (double)denominator);
	}
	
	/**
	 * Sets the color of the progress bar.
	 * @param c the new color
	 */
	public void setProgressColor(final Color c) {
		StatusBarSwing.runOnUiThread(new Runnable() { public final void run() {progressBar.setForeground(c);} });
	}
	
	/**
	 * Returns the number of warnings
	 * @return the number of warnings
	 */
	public int getNumberOfWarnings() {
		return messageCollector.getNrWarnings();
	}
	
	public MessageCollector getMessageCollector() {
		return messageCollector;
	}
	
	/**
	 * Helper method to execute the Runnables in a thread that is safe
	 * to update the GUI
	 * @param r the Runnable to run
	 */
	private static void runOnUiThread(Runnable r) {
		// Calls from the event dispatch thread run immediately and synchronously. Calls from other
		// threads are queued and return before the update happens.
		if(SwingUtilities.isEventDispatchThread())
			r.run();
		else
			SwingUtilities.invokeLater(r);
	}

	/** The different size units; elemnt 0 is kilo */
	private static final char[] UNIT_PREFIXES = { 'k', 'M', 'G', 'T', 'P', 'E', 'Z', 'Y' };
	
	/**
	 * Returns a formatted version of a memory size using binary unit prefixes
	 * (k, M, G, ...).
	 * @param i the number of bytes
	 * @return the formatted string.
	 */
	public static String formatMem(long i) {
		String a;
		
		// Values below 1024, negatives included, are returned as a plain number without a unit.
		if(i < 1024)
			return Long.toString(i);	// smaller than a kilo byte
		// Each pass divides by 1024 and moves up one prefix until the quotient is below 1024.
		// Example: 20480 gives 20 with remainder 0, so "20k"; 3145728 gives "3M".
		for(int unitIndex=0; unitIndex < UNIT_PREFIXES.length; ++unitIndex) {
			long r = i % 1024;
			i /= 1024;
			if(i >= 1024)
				continue;	// go to next larger unit
			a = Long.toString(i);
			// Only quotients below 100 get a fraction, taken from the remainder of the last
			// division only.
			if(i < 10) {
				if(r > 0)
					a = a + "." + r * 10 / 1024;
			} else if(i < 100 && r > 0) {
				a = a + "." + r * 10 / 1024;
			}
			return a + UNIT_PREFIXES[unitIndex];
		}
		// If we get here, the value exceeds the largest unit
		return Long.toString(i) + UNIT_PREFIXES[UNIT_PREFIXES.length - 1];
	}
	
	public void addExtraWidget(JComponent widget, boolean atFront) {
		if(atFront) {
			// With atFront the strut goes in first and the widget is then inserted before it,
			// giving widget, gap, existing widgets. Otherwise the 4-pixel gap follows the widget.
			extraWidgetBox.add(Box.createHorizontalStrut(4), 0);
			extraWidgetBox.add(widget, 0);
		} else {
			extraWidgetBox.add(widget);
			extraWidgetBox.add(Box.createHorizontalStrut(4));
		}
	}
	
	public void removeExtraWidget(JComponent widget) {
		extraWidgetBox.remove(widget);
	}
	
	/**
	 * Runs on the event dispatch thread, called by the timer of the constructor. The text shows
	 * used versus total heap, while the colour compares used with maximum heap.
	 */
	public static void updateMemoryDisplay(final StatusBarSwing doc) {
		final Runtime r;
		long ms;
		long ts;
		long us;

		r = Runtime.getRuntime();
		ms = r.maxMemory();
		ts = r.totalMemory();
		us = ts - r.freeMemory();
		doc.memoryLabel.setText(formatMem(us) + "/" + formatMem(ts));	// use totalMem instead of maxMem
		// Example: at 90% of the maximum, t = (0.90 - 0.85) / 0.15 = 0.33, so the colour is two
		// thirds orange and one third red.
		if(us >= ms * 0.85f) {	// above 85% -> blend from orange to red
			float t = ((float)us / ms - 0.85f) / (1 - 0.85f);	// between 0 and 1
			float s = 1 - t;
			// Dividing by 255.01 instead of 255 keeps each float component below 1.0, inside the
			// range Color accepts.
			doc.memoryLabel.setBackground(new Color(
				(warningColor.getRed() * s + errorColor.getRed() * t) / 255.01f,	// red
				(warningColor.getGreen() * s + errorColor.getGreen() * t) / 255.01f,	// green
				(warningColor.getBlue() * s + errorColor.getBlue() * t) / 255.01f	// blue
			));
		} else if(us >= ms * 0.5f) {	// 50 .. 85% -> blend from background to orange
			float t = ((float)us / ms - 0.5f) / (0.85f - 0.5f);	// between 0 and 1
			float s = 1 - t;
			final Color c = doc.getBackground();
			doc.memoryLabel.setBackground(new Color(
				(c.getRed() * s + warningColor.getRed() * t) / 255.01f,	// red
				(c.getGreen() * s + warningColor.getGreen() * t) / 255.01f,	// green
				(c.getBlue() * s + warningColor.getBlue() * t) / 255.01f	// blue
			));
		} else {	// below 50% -> normal color
			// A null background makes the opaque label take its parent's background.
			doc.memoryLabel.setBackground(null);
		}
	}

}
