/*
 * Combo box over a given model whose tooltip is a fixed localized text, registered with the shared
 * tooltip manager while the box is displayed.
 */
package de.torrino.dxf.view.swing;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ToolTipManager;

import de.torrino.i18n.I18n;

/**
 * The combo box for selecting the view.
 */

final class ModelViewComboBox extends JComboBox {

    ModelViewComboBox(javax.swing.Action action, ComboBoxModel cbModel) {
        super(cbModel);
    }

    @Override
    public final String getToolTipText() {
        return I18n.getString("cbModelView-TTT[ACTION]");
    }

    @Override
    public final void addNotify() {
        super.addNotify();
        // Registration is needed because the text comes from an overridden getter rather than
        // setToolTipText; removeNotify undoes it so the shared manager drops the box.
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    @Override
    public final void removeNotify() {
        ToolTipManager.sharedInstance().unregisterComponent(this);
        super.removeNotify();
    }
}
