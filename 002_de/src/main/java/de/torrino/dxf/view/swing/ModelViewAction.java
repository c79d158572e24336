package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JToolBar;

import unnamed.ViewDocument;

/**
 * The action for choosing the active model or view.
 */

final class ModelViewAction extends ToolBarTool {

    ModelViewAction(DefaultToolFactory factory, ViewDocument document, long mask, String drawableKey) {
        super(document, 4294967296L, drawableKey);
    }

    /**
     * Refreshes the view models.
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        document.getViewModels().refresh();
    }

    @Override
    public final void onModelChanged(boolean structureChanged) {
        updateEnabled();
    }

    @Override
    public final void onViewChanged(boolean structureChanged) {
        updateEnabled();
    }

    private void updateEnabled() {
        // Re-evaluated on every model or view change. It is enabled whenever there is no combo
        // model, or the document is read-only or empty.
        setEnabled(document.getViewModels().getComboModel() == null
                || document.isReadOnly() || document.isEmpty());
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final void addToolBarItems(JToolBar bar) {
        // The combo box is only placed when the view models provide a model.
        ComboBoxModel cbModel = document.getViewModels().getComboModel();
        if (cbModel != null) {
            bar.add(createComboBox(cbModel));
        }
        super.addToolBarItems(bar);
    }

    @Override
    public final int addToolBarItems(JToolBar bar, int index) {
        // Returns how many components were inserted: one for the combo box, if any, plus those of
        // the superclass.
        int result = 0;
        ComboBoxModel cbModel = document.getViewModels().getComboModel();
        if (cbModel != null) {
            bar.add(createComboBox(cbModel), null, index);
            result ++;
        }
        return result + super.addToolBarItems(bar, index);
    }

    private JComboBox createComboBox(ComboBoxModel cbModel) {
        JComboBox cb = new ModelViewComboBox(this, cbModel);
        cb.setEditable(false);
        // Shows up to 12 entries before scrolling; the maximum size stops a toolbar layout from
        // stretching the box.
        cb.setMaximumRowCount(12);
        cb.setMaximumSize(new Dimension(200, 200));
        return cb;
    }
}
