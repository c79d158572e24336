package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;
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

/**
 * This action allows to search for objects by their line in the file inside the
 * associated {@link StructureTreePanel}.
 */
final class SearchLineAction extends ResourcedAction

{
    private StructureTreePanel panel;

    /**
     * Create a new search line action working on a given {@link StructureTreePanel}
     * <code>panel</code> and a given title (for i18n).
     */
    SearchLineAction(StructureTreePanel panel, String title)
    {
        super(title);
        this.panel = panel;
    }

    // Implementation of ResourcedAction

    @Override
    public void actionPerformed(final ActionEvent e)
    {
        RootNode root = (RootNode) panel.treeModel.getRoot();
        // With no document loaded there is nothing to list, so no dialog appears.
        if( root==null || root.children.isEmpty() ) return;

        // Entries are ordered by LineComparator, and keys it treats as equal end up in one
        // entry.
        Map<String,DxfObjectBase> blocks = new TreeMap<String,DxfObjectBase>(new LineComparator(this));

        if( root.children.size()==1 )
        {
            // A single document gets an empty suffix, so its entries show no file name.
            StructureTreePanel.collectNodes(blocks, (DxfTreeNode) root.children.get(0), "");
        }
        else
        {
            // if there is more than one file, add its name to the entry
            int count = 0;
            for( DocumentNode uif : (List<DocumentNode>) root.children )
            {
                String n = uif.document.getFileName();
                // An unnamed document is labelled by its position among all documents, counting
                // from zero. An unnamed third document becomes "File 2".
                if( n==null ) n = "File "+count;
                StructureTreePanel.collectNodes(blocks, uif, " ("+n+")");
                count++;
            }
        }

        Set<String> keys = blocks.keySet();
        String[] names = keys.toArray(new String[keys.size()]);
        DefaultComboBoxModel<String> comboboxmodel = new DefaultComboBoxModel<String>(names);
        JComboBox<String> combo = new JComboBox<String>(comboboxmodel);
        combo.setEditable(false);
        combo.setKeySelectionManager(new TypeAheadKeySelection(this, names));
        combo.setFocusable(true);

        // ask for line
        int r = JOptionPane.showConfirmDialog(panel.tree, combo, I18n.getString("titleSearchForLine"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

        // 0 is JOptionPane.OK_OPTION. Cancel or closing the dialog selects nothing.
        if( 0==r )
        {
            // if ok, fetch object and select node if possible
            DxfObjectBase block = blocks.get(combo.getSelectedItem().toString());
            if( block != null )
            {
                panel.select(block);
            }
        }
    }

    @Override
    public final Object clone() throws CloneNotSupportedException
    {
        return (ResourcedAction) super.clone();
    }
}
