package de.torrino.dxf.view.swing;

/**
 * Resets the progress bar.
 * Sets the progress bar to busy.
 *
 * @see StatusPanel#startProgress()
 */
final class ResetProgressTask implements Runnable
{
    private StatusPanel panel;

    ResetProgressTask(StatusPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void run()
    {
        // Blanks the percentage text and switches to the busy mode requested by
        // StatusPanel.startProgress().
        panel.progressBar.setString(" ");
        panel.progressBar.setIndeterminate(true);
        panel.progressBar.setValue(1);
    }
}
