package de.torrino.dxf.view.swing;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JToolBar;

import unnamed.CollectionUtils;
import unnamed.DrawingView;

/**
 * The action for choosing the active model or view.
 */

final class ModelViewAction extends ToolBarTool {

    ModelViewAction(DefaultToolFactory factory, DrawingView document, long mask, String drawableKey) {
        super(document, 4294967296L, drawableKey);
    }

    /**
     * Refreshes the view models.
     * @param evt the action event
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        document.getPanelModel().clear();
    }

    @Override
    public final void onUndoStateChanged(boolean structureChanged) {
        updateEnabled();
    }

    @Override
    public final void onRedoStateChanged(boolean structureChanged) {
        updateEnabled();
    }

    private void updateEnabled() {
        // Re-evaluated on every model or view change. It is enabled whenever there is no combo
        // model, or the view can undo or redo.
        setEnabled(document.getPanelModel().getComboBoxModel() == null
                || document.canUndo() || document.canRedo());
    }

    @Override
    protected final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public final JComponent[] addToToolBar(JToolBar bar) {
        // The combo box is only placed when the view models provide a model.
        ComboBoxModel cbModel = document.getPanelModel().getComboBoxModel();
        if (cbModel != null) {
            bar.add(createComboBox(cbModel));
        }
        return super.addToToolBar(bar);
    }

    @Override
    public final JComponent[] addToToolBar(JToolBar bar, int index) {
        // Returns the components inserted: the combo box, if any, then those of the superclass.
        Collection result = new ArrayList(2);
        ComboBoxModel cbModel = document.getPanelModel().getComboBoxModel();
        if (cbModel != null) {
            JComboBox cb = createComboBox(cbModel);
            bar.add(cb, null, index++);
            result.add(cb);
        }
        result.addAll(CollectionUtils.listOf(super.addToToolBar(bar, index)));
        return (JComponent[]) result.toArray(new JComponent[result.size()]);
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
