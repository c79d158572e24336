package de.torrino.dxf.view.swing;

import javax.swing.SwingUtilities;

final class MemoryPollTask implements Runnable
{
    private MemoryIndicator indicator;

    MemoryPollTask(MemoryIndicator i) {
        indicator = i;
    }

    @Override
    public final void run() {
        MemoryIndicator md = indicator;
        // Checked once per cycle, so the thread ends within one interval after running is cleared.
        // An interrupt only cuts a sleep short.
        while (md.running.get()) {
            // The update runs on the event dispatch thread because it touches Swing state.
            SwingUtilities.invokeLater(md.updateTask);
            try {
                Thread.sleep(md.updateInterval.get());
            }
            catch (InterruptedException e) {
                // empty
            }
        }
    }
}
