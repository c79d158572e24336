package de.torrino.dxf.view.swing;

import javax.swing.SwingUtilities;

final class MemoryPollTask implements Runnable
{
    MemoryPollTask(MemoryLabel owner, long sleepTime) {
        this.owner = owner;
        this.sleepTime = sleepTime;
        this.updater = new MemoryUpdater(this);
    }

    /**
     * Label updates go through invokeLater to stay on the event thread. Interrupts are swallowed,
     * so polling never stops.
     */
    public final void run() {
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

    private Runnable updater;

    private long sleepTime;

}
