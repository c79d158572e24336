package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfHandle;
import de.torrino.gimmicks.swing.ResourcedAction;
import de.torrino.i18n.I18n;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import unnamed.CollectionUtils;

/**
 * This action allows to search for objects with a given handle inside the
 * associated {@link StructureTreePanel}.
 */
final class SearchHandleAction extends ResourcedAction

{
    private StructureTreePanel panel;

    /**
     * Create a new search handle action working on a given {@link StructureTreePanel}
     * <code>panel</code> and a given title (for i18n).
     */
    SearchHandleAction(StructureTreePanel panel, String title)
    {
        super(title);
        this.panel = panel;
    }

    // Implementation of ResourcedAction

    /**
     * Selects an object via its handle.
     * Shows a Dialog which asks for a handle.
     * If this handle is found, the corresponding object is selected in the structure tree.
     */
    @Override
    public void actionPerformed(final ActionEvent e)
    {
        RootNode root = (RootNode) panel.treeModel.getRoot();
        // With no document loaded there is nothing to search, so no dialog appears.
        if( root==null || root.children.isEmpty() ) return;

        // The map keys become the combo entries, ordered by HandleKeyComparator. Keys it treats as
        // equal share one entry, and the later value replaces the earlier one.
        Map<String,DxfHandle> handles = new TreeMap<String,DxfHandle>(new HandleComparator(this));

        if( root.children.size()==1 )
        {
            for( DocumentNode uif : (List<DocumentNode>) root.children )
            {
                CollectionUtils.putAllMapped(handles,
                    uif.document.getSortedObjects(), CollectionUtils.firstConverter);
            }
        }
        else
        {
            // if there is more than one file, add it to the handle name
            for( DocumentNode uif : (List<DocumentNode>) root.children )
            {
                // With more than one document, each key also names its document. Equal handles
                // from different files therefore stay separate entries.
                CollectionUtils.putAllMapped(handles,
                    uif.document.getSortedObjects(),
                    new ComboItemFormatter(this, uif));
            }
        }

        Set<String> keys = handles.keySet();
        // One array, in map order, feeds both the model and the key selection manager, so both see
        // the same entry positions.
        String[] names = keys.toArray(new String[keys.size()]);
        DefaultComboBoxModel<String> comboboxmodel = new DefaultComboBoxModel<String>(names);
        JComboBox<String> combo = new JComboBox<String>(comboboxmodel);
        combo.setEditable(false);
        combo.setKeySelectionManager(new TypeAheadKeySelection(this, names));
        combo.setFocusable(true);

        // ask for handle
        int r = JOptionPane.showConfirmDialog(panel.tree, combo, I18n.getString("titleSearchForHandle"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // 0 is JOptionPane.OK_OPTION. Cancel or closing the dialog gives another value, and
        // nothing is selected.
        if( 0==r )
        {
            // if ok, fetch handle and select node if possible
            DxfHandle h = handles.get(combo.getSelectedItem().toString());
            if( h!=null )
            {
                panel.select(h.getOwner());
            }
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        return (ResourcedAction) super.clone();
    }
}
