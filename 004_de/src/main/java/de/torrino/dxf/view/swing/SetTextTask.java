package de.torrino.dxf.view.swing;

/**
 * Sets a new text to display.
 *
 * @see Runnable
 */
final class SetTextTask implements Runnable
{
    private String text;
    private StatusPanel panel;

    SetTextTask(StatusPanel panel, String text)
    {
        this.panel = panel;
        this.text = text;
    }

    @Override
    public final void run()
    {
        // Runs on the event thread; the text already carries the leading space added by display().
        panel.messageLabel.setText(text);
    }
}
