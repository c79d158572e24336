package de.torrino.dxf.view.swing.combined;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
* Shows the models of the panel when the action is performed.
 */
final class PanelActionListener implements ActionListener
{
    private CombinedPanel panel;

    PanelActionListener(CombinedPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
	{
        // Every action event shows the models, whatever its source or command.
        panel.showModels();
	}
}
