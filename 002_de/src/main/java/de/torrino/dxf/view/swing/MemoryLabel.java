/*
 * Status label showing heap usage. A daemon thread running MemoryPollTask queues a MemoryUpdater
 * on the event thread each second, and the updater sets the text through formatBytes and the
 * background from the colors held here. Clicking requests garbage collection. balloonShown and
 * balloonPending link the one-time high-memory balloon to preferences: restoreState reads whether
 * it was shown before, and saveState writes that back.
 */
package de.torrino.dxf.view.swing;

import de.torrino.i18n.I18n;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;

public final class MemoryLabel extends JLabel
{
    public MemoryLabel() {
        this(null);
    }

    public MemoryLabel(JComponent balloonAnchor) {
        this(1000, balloonAnchor);
    }

    private MemoryLabel(long pollTime, JComponent balloonAnchor) {
        super();
        this.balloonAnchor = balloonAnchor;
        this.setOpaque(true);
        this.addMouseListener(new GcClickListener(this));
        try {
            // The tooltip shows the maximum heap through formatBytes; if the resource is missing,
            // the label has no tooltip.
            this.setToolTipText(I18n.format("ttt.memory", formatBytes(Runtime.getRuntime().maxMemory())));
        } catch (MissingResourceException e) {
            // ignored
        }
        final Runnable r = new MemoryPollTask(this, 1000L);
        final Thread t = new Thread(r);
        // A daemon thread, so the endless poll loop does not keep the JVM alive once the other
        // threads end.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Works in powers of 1000. Counts below 1000 are returned bare; larger counts are divided by
     * 1000 per prefix until under 1000, and only the last remainder is kept, truncated. For
     * example, 1536 gives "1.53k", 1050 gives "1.05k", 25600 gives "25.6k" and 256000 gives
     * "256k"; values of 100 or more get no decimals.
     */
    static String formatBytes(long b) {
        if (b < 1000)
            return Long.toString(b); // bytes
        long rest = 0L;
        for (String prefix : UNIT_PREFIXES) {
            rest = b % 1000;
            b /= 1000;
            if (b < 1000) {
                final StringBuilder buf = new StringBuilder(16);
                buf.append(Long.toString(b));
                if (b < 10) {
                    if (rest > 0) {
                        // two decimal places, keep the leading zero
                        final long hundredths = rest / 10;
                        buf.append('.');
                        if (hundredths < 10)
                            buf.append('0');
                        buf.append(hundredths);
                    }
                } else if (b < 100 && rest > 0) {
                    buf.append('.').append(rest / 100);
                }
                buf.append(prefix);
                return buf.toString();
            }
        }
        return Long.toString(b) + UNIT_PREFIXES[UNIT_PREFIXES.length - 1];
    }

    public final void setHotColor(Color hotColor) {
        this.hotColor = hotColor;
    }

    public final void setCoolColor(Color coolColor) {
        this.coolColor = coolColor;
    }

    public final void restoreState(Preferences settings) {
        this.balloonShown = settings.getBoolean("MUD.BalloonShownBefore", false);
    }

    public final void saveState(Preferences settings) {
        if (this.balloonAnchor != null) {
            // Only labels with a balloon anchor save the flag; a balloon triggered in this session
            // (balloonPending) marks it as shown for the next session.
            settings.putBoolean("MUD.BalloonShownBefore", this.balloonShown | this.balloonPending);
        }
    }

    Color hotColor = DEFAULT_HOT_COLOR;

    Color coolColor = DEFAULT_COOL_COLOR;

    final JComponent balloonAnchor;

    boolean balloonShown;

    boolean balloonPending;

    private static final Color DEFAULT_HOT_COLOR = Color.red;

    private static final Color DEFAULT_COOL_COLOR = Color.orange;

    private static final String[] UNIT_PREFIXES = { "k", "M", "G", "T", "P", "E", "Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q" };
}
