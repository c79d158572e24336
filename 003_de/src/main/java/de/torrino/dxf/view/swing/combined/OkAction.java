package de.torrino.dxf.view.swing.combined;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

/**
 * Description: OkAction is the action of the okay button of a CombinedPanel.
 */
final class OkAction extends ResourcedAction
{
    private CombinedPanel panel;


    /**
     * Creates a new OkAction associated with the given panel.
     *
     * @param panel the panel
     * @param nameKey the localization key for the button text
     */
    OkAction(final CombinedPanel panel, final String nameKey)
    {
        super(nameKey);
        this.panel = panel;
    }


    /**
     * Shows the models if a view is present, otherwise notifies the close listener.
     *
     * @param e the action event to be handled.
     */
    @Override
    public final void actionPerformed(final ActionEvent e)
    {
        // With a loaded view the button returns to the models card and closes nothing.
        if (this.panel.view != null)
        {
            this.panel.cards.show(this.panel, "models");
            return;
        }

        // Without a view it only closes through the close listener; with none set, the click does
        // nothing.
        if (this.panel.closeListener != null)
            this.panel.closeListener.execute();
    }


    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
