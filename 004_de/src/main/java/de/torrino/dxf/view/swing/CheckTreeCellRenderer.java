package de.torrino.dxf.view.swing;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import de.torrino.gimmicks.swing.TristateCheckBox;

/**
 * Renders a checkbox together with a label and an optional icon
 * in a single row of a JTree.
 */
final class CheckTreeCellRenderer extends Box implements TreeCellRenderer
{
    /**
     * One renderer instance is reused for every row; each call overwrites the check state, icon
     * and text.
     */
    private final TristateCheckBox checkBox;
    private final JLabel label;

    /**
     * The standard constructor.
     */
    public CheckTreeCellRenderer()
    {
        super(BoxLayout.X_AXIS);
        add(checkBox = new TristateCheckBox());
        add(label = new JLabel());
        // Not opaque, so the row background of the tree shows through.
        checkBox.setOpaque(false);
        addNotify();
    }


    /**
     * @see TreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
     */
    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // Every tree node must implement CheckableItem, otherwise this cast throws a
        // ClassCastException.
        CheckableItem node = (CheckableItem) value;
        checkBox.setState(node.getCheckState());
        label.setIcon(node.getIcon());
        // The text comes from toString(), not from getLabel().
        label.setText(value.toString());
        return this;
    }


}
