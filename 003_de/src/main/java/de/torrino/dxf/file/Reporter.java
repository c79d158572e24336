/*
 * Declares the reporting contract: six methods that return the reported string, three for plain
 * text, message keys and format patterns, and three warning forms of the same.
 */
package de.torrino.dxf.file;

import unnamed.ProgressListener;

/**
 * An interface to report loading or writing progress.
 */
public interface Reporter extends ProgressListener
{
    /**
     * Interface fields are static and final, so showBanner runs once, when the interface is
     * initialized.
     */
    public static final boolean bannerShown = showBanner();

    static boolean showBanner()
    {
        // banner
        new LogEntry("================");

        new ConsoleReporter();
        return true;
    }

    String print(String text);

    String printMessage(String key);

    String printFormat(String pattern, Object... args);

    String warn(String text);

    String warnMessage(String key);

    String warnFormat(String pattern, Object... args);
}
