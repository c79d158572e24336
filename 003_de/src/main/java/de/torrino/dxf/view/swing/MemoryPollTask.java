/*
 * Background loop that posts an update runnable to the Swing event thread and sleeps between
 * posts. Built for a MemoryIndicator, it runs while the indicator's running flag is set. Built
 * with the other constructor, it loops without end.
 */
package de.torrino.dxf.view.swing;

import javax.swing.SwingUtilities;

final class MemoryPollTask implements Runnable
{
    private MemoryIndicator indicator;

    MemoryPollTask(MemoryIndicator i) {
        indicator = i;
        owner = null;
    }

    /** Polls for a {@link MemoryLabel}, forever, every sleepTime milliseconds. */
    MemoryPollTask(MemoryLabel owner, long sleepTime) {
        this.owner = owner;
        this.sleepTime = sleepTime;
        this.updater = new MemoryUpdater(this);
    }

    final MemoryLabel owner;

    private Runnable updater;

    private long sleepTime;

    @Override
    public final void run() {
        // A null indicator selects the MemoryLabel mode.
        if (indicator == null) {
            while (true) {
                SwingUtilities.invokeLater(this.updater);
                try {
                    Thread.sleep(this.sleepTime);
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
        }
        MemoryIndicator md = indicator;
        while (md.running.get()) {
            SwingUtilities.invokeLater(md.updateTask);
            try {
                // The interval is reread on every pass, so a change takes effect at the next
                // sleep. An interrupt only cuts the current sleep short.
                Thread.sleep(md.updateInterval.get());
            }
            catch (InterruptedException e) {
                // empty
            }
        }
    }
}
