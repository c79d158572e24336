/*
 * Switches the combined panel back to its models card when pressed; it is attached to the OK
 * button of the statistics panel.
 */
package de.torrino.dxf.view.swing.combined;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackToModelsListener implements ActionListener {

    private CombinedPanel2 panel;

    BackToModelsListener(CombinedPanel2 panel) {
        this.panel = panel;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.showModels();
    }

}
