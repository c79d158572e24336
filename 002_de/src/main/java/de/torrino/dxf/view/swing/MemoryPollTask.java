package de.torrino.dxf.view.swing;

import javax.swing.SwingUtilities;

final class MemoryPollTask implements Runnable
{
    MemoryPollTask(MemoryLabel owner, long sleepTime) {
        this.owner = owner;
        this.sleepTime = sleepTime;
        this.updater = new MemoryUpdater(this);
    }

    /** Polls for a {@link MemoryIndicator} while it is shown, at its own interval. */
    MemoryPollTask(MemoryIndicator indicator) {
        this(null, 0L);
        this.indicator = indicator;
    }

    /**
     * Label updates go through invokeLater to stay on the event thread. Interrupts are swallowed,
     * so polling never stops.
     */
    public final void run() {
        if (indicator != null) {
            // Checked once per cycle, so the thread ends within one interval after running is
            // cleared.
            while (indicator.running.get()) {
                SwingUtilities.invokeLater(indicator.updateTask);
                try {
                    Thread.sleep(indicator.updateInterval.get());
                } catch (InterruptedException ie) {
                    // ignore
                }
            }
            return;
        }
        while (true) {
            SwingUtilities.invokeLater(this.updater);
            try {
                Thread.sleep(this.sleepTime);
            } catch (InterruptedException ie) {
                // ignore
            }
        } // end of infinite loop :-)
    }

    final MemoryLabel owner;

    private MemoryIndicator indicator;

    private Runnable updater;

    private long sleepTime;

}
