/*
 * Handles the OK button of the progress panel, which a finished conversion enables. It shows the
 * models card when a view exists and otherwise runs the panel's callback, if one is set.
 */
package de.torrino.dxf.view.swing.combined;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

final class OkayAction extends ResourcedAction {

    private CombinedPanel2 panel;

    OkayAction(CombinedPanel2 panel, String resourceKey) {
        super(resourceKey);
        this.panel = panel;
    }

    /**
     * Invoked when an action occurs.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        if (panel.modelDisplay != null) {
            panel.cardLayout.show(panel, "models");
        } else if (panel.callback != null) {
            panel.callback.onShow();
        }
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
