package de.torrino.dxf.applet;

import unnamed.ProgressListener;

/**
 * This is a progress listener which counts the calls to startProgress.
 */
final class ProgressCounter implements ProgressListener {
    /**
     * Number of completed passes, raised by each startProgress call. It places progress into the first
     * or second half.
     */
    private int count;
    private DxfApplet applet;

    ProgressCounter(DxfApplet applet)
    {
        this.applet = applet;
        this.count = 0;
    }

    @Override
    public final void startProgress()
    {
        ++count;
    }

    @Override
    public final void setProgress(double progress)
    {
        // Example: in the second pass (count 1), progress 0.4 reports 0.4 / 2 + 0.5 = 0.7.
        applet.progressShower.setProgress(progress / 2 + count * 0.5);
    }

    @Override
    public final void setProgressRatio(long value, long total)
    {
        // Example: value 30 of 100 in the second pass reports 130 of 200.
        applet.progressShower.setProgressRatio(value + count * total, 2 * total);
    }
}
