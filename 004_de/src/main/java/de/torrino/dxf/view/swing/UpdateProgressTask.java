/*
 * Takes the bar out of busy mode and shows a fraction from StatusPanel.setProgress as a whole
 * percentage, run on the event thread.
 */
package de.torrino.dxf.view.swing;

/**
 * Updates the progress bar with a new percent.
 *
 * @see StatusPanel#setProgress(double)
 */
final class UpdateProgressTask implements Runnable
{
    private double percentage;
    private StatusPanel panel;

    UpdateProgressTask(StatusPanel panel, double percentage)
    {
        this.panel = panel;
        this.percentage = percentage;
    }

    @Override
    public final void run()
    {
        panel.progressBar.setIndeterminate(false);
        // The bar's range is 0 to 1000, so 0.4567 becomes value 457 and the label becomes "46%".
        panel.progressBar.setValue((int)Math.round(1000.0 * percentage));
        if (panel.progressBar.getPercentComplete() > 0.0)
        {
            panel.progressBar.setString(Integer.toString((int)Math.round(100.0 * panel.progressBar.getPercentComplete()))+"%");
        }
        else
        {
            // At zero progress the text is a blank rather than "0%".
            panel.progressBar.setString(" ");
        }
    }
}
