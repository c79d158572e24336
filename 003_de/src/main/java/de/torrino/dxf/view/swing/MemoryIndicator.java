package de.torrino.dxf.view.swing;

import de.torrino.i18n.I18n;

import java.awt.Color;
import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The memory usage indicator.
 * <p/>
 * Updates itself every second.
 * (Implementation actually polls memory usage.)
 */
public final class MemoryIndicator extends JLabel
{
    private static final Color DEFAULT_HIGH_COLOR = Color.red;
    private static final Color DEFAULT_LOW_COLOR = Color.orange;
    /**
     * the unit symbols
     */
    private static final String[] UNITS = {"k", "M", "G", "T", "P", "E", "Z", "Y", "X", "W", "V", "U", "T", "S", "R", "Q"};


    Color highColor = DEFAULT_HIGH_COLOR;
    Color lowColor = DEFAULT_LOW_COLOR;
    final JComponent owner;
    /**
     * Cleared by removeNotify, which ends the poll loop.
     */
    final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Milliseconds between polls. It is atomic because the poll thread reads it.
     */
    final AtomicLong updateInterval;
    final Runnable updateTask = new MemoryUpdateTask(this);
    /**
     * balloonShown comes from preferences. balloonTriggered is set at most once per instance, when
     * usage first reaches 85%.
     */
    boolean balloonShown;
    boolean balloonTriggered;

    /**
     * creates a new MemoryIndicator without balloon
     */
    public MemoryIndicator() {
        this(null);
    }

    /**
     * creates a new MemoryIndicator with specified balloon location
     *
     * @param owner the balloon owner
     */
    public MemoryIndicator(JComponent owner) {
        this(1000L, owner);
    }

    /**
     * @param memoryUpdateWaitMS the update interval
     * @param ba                 the balloon owner
     */
    private MemoryIndicator(long memoryUpdateWaitMS, JComponent ba) {
        owner = ba;
        setOpaque(true);
        addMouseListener(new GcOnClickListener(this));
        try {
            // Tooltip shows the maximum heap. If the resource is missing, the indicator simply has
            // no tooltip.
            setToolTipText(I18n.format("ttt.memory", formatBytes(Runtime.getRuntime().maxMemory())));
        }
        catch (MissingResourceException e) {
            // empty
        }

        // Must be positive because the poll thread sleeps this long between updates.
        if (memoryUpdateWaitMS <= 0) {
            throw new IllegalArgumentException("memoryUpdateWaitMS has to be positive!");
        }
        updateInterval = new AtomicLong(memoryUpdateWaitMS);
    }

    @Override
    public final void removeNotify() {
        running.set(false);
        super.removeNotify();
    }

    @Override
    public final void addNotify() {
        // Each addNotify starts a new poll thread, which runs until removeNotify clears running.
        super.addNotify();
        running.set(true);
        new Thread(new MemoryPollTask(this)).start();
    }

    /**
     * Formats a byte count.
     *
     * @param b the byte count
     * @return the String representing the byte count
     */
    static String formatBytes(long b) {
        // Example: 1234567 gives "1.23M" and 12345678 gives "12.3M". From 100 up there are no
        // decimals. Digits are truncated, not rounded. A long tops out near 9.2E.
        if (b < 1000) {
            return Long.toString(b);
        }
        for (String unit : UNITS) {
            long frac = b % 1000;
            b /= 1000;
            if (b < 1000) {
                StringBuilder sb = new StringBuilder(16);
                sb.append(Long.toString(b));
                if (b < 10)  {
                    // 1.23G
                    if (frac > 0) {
                        sb.append('.');
                        if (frac < 100) {
                            sb.append('0');
                        }
                        sb.append(frac / 10);
                    }
                }
                else if (b < 100) {
                    // 12.3G
                    if (frac > 0) {
                        sb.append('.').append(frac / 100);
                    }
                }
                sb.append(unit);
                return sb.toString();
            }
        }
        return Long.toString(b) + UNITS[UNITS.length - 1];
    }

    /**
     * sets color for "high memory usage"
     *
     * @param highColor the new color
     */
    public final void setHighColor(Color highColor) {
        this.highColor = highColor;
    }

    /**
     * sets color for "low memory usage"
     *
     * @param lowColor the new color
     */
    public final void setLowColor(Color lowColor) {
        this.lowColor = lowColor;
    }

    /**
     * loads preferences
     *
     * @param pref the preferences to read
     */
    public final void loadPreferences(Preferences pref) {
        // Defaults to false when the key is absent.
        balloonShown = pref.getBoolean("MUD.BalloonShownBefore", false);
    }

    /**
     * Saves preferences
     *
     * @param pref the Prefernces to write
     */
    public final void savePreferences(Preferences pref) {
        // Saved only when there is a balloon owner. Once shown or triggered, it stays recorded as
        // true.
        if (owner != null)
            pref.putBoolean("MUD.BalloonShownBefore", balloonShown | balloonTriggered);
    }
}
