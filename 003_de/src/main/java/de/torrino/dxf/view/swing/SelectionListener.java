/*
 * Forwards a selection in one category list to the pane's document by adding the chosen wrapper's
 * source swatch.
 */
package de.torrino.dxf.view.swing;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** List Selection Listener for Drawing Objects lists */
final class SelectionListener implements ListSelectionListener {
    private CategoryTabbedPane owner;
    private JList list;
    
    SelectionListener(CategoryTabbedPane cat, JList l) {
        this.owner = cat;
        this.list = l;
    }
    
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        // Intermediate events, raised while the selection is still being changed, are skipped.
        if (!e.getValueIsAdjusting()) {
            IconWrapper i = (IconWrapper) list.getSelectedValue();
            // Null when the selection was cleared, e.g. by the pane clearing every list before
            // reselecting; then nothing is sent to the document.
            if (i != null) {
                owner.document.addSwatch(i.getSource());
            }
        }
    }
}
