package de.torrino.dxf.view.swing;

import java.awt.Color;

/**
 * Sets the color of the progress bar.
 *
 * @see StatusPanel#setProgressColor(Color)
 */
final class SetProgressColorTask implements Runnable
{
    private Color color;
    private StatusPanel panel;

    SetProgressColorTask(StatusPanel panel, Color color)
    {
        this.panel = panel;
        this.color = color;
    }

    @Override
    public final void run()
    {
        // Queued through StatusPanel.runOnEventThread; the color is applied exactly as given.
        panel.progressBar.setForeground(color);
    }
}
