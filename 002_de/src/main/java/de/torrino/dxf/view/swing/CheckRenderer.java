package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.TriStateCheckBox;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

/**
 * One shared renderer component is reused for every row of the tree.
 */
final class CheckRenderer extends Box implements TreeCellRenderer
{
	public CheckRenderer()
	{
		super(BoxLayout.X_AXIS);

		// The check box comes first and the label second, laid out left to right.
		add(checkBox = new TriStateCheckBox());
		add(label = new JLabel());

		// Non-opaque, so the row background shows through behind the box.
		checkBox.setOpaque(false);
		addNotify();
	}

	/**
	 * @param tree the <code>JTree</code>.
	 * @param value the value in <code>tree</code>.
	 * @param selected whether the item is selected.
	 * @param expanded whether the item is expanded.
	 * @param leaf whether the item is a leaf in the tree.
	 * @param row the zero-based index of the item in the tree.
	 * @param hasFocus <code>true</code> if the item currently has focus.
	 */
	public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		Checkable checkable = (Checkable) value;
		checkBox.setState(checkable.getState());
		label.setIcon(checkable.getIcon());
		// The text comes from toString, not from getLabel.
		label.setText(value.toString());
		// State, icon and text are all overwritten on each call, so nothing carries over from the
		// row drawn before.
		return this;
	}

	private final TriStateCheckBox checkBox;
	private final JLabel label;
}
