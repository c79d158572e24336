package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfFile;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreeNode;

import unnamed.CollectionHelper;

/**
 * Invisible top of the tree, with one DocumentNode per file.
 */
final class RootNode implements TreeNode
{
	RootNode(DxfFile... files)
	{
		for (DxfFile file : files)
		{
			// Null files are skipped, so the child count can be lower than the number of
			// arguments.
			if (file != null)
				children.add(new DocumentNode(this, file));
		}
	}

	/** Returns the child <code>TreeNode</code> at index <code>childIndex</code>. */
	public final TreeNode getChildAt(int childIndex)
	{
		return (TreeNode) children.get(childIndex);
	}

	/**	Returns the number of children <code>TreeNode</code>s. */
	public final int getChildCount()
	{
		return children.size();
	}

	/** Returns the parent <code>TreeNode</code> of the receiver. */
	public final TreeNode getParent()
	{
		return null;
	}

	/**
	 * Returns the index of node in the receivers children. If the receiver
	 * does not contain node, -1 will be returned.
	 */
	public final int getIndex(TreeNode x)
	{
		// A node that is not a DocumentNode throws ClassCastException; null gives -1.
		return children.indexOf((DocumentNode) x);
	}

	/**	Always true */
	public final boolean getAllowsChildren()
	{
		return true;
	}

	/**	Always false.	 */
	public final boolean isLeaf()
	{
		return false;
	}

	/** Returns children of the receiver as an <code>Enumeration</code>. */
	public final Enumeration children()
	{
		return CollectionHelper.toEnumeration(children);
	}

	final List<DocumentNode> children = new ArrayList<DocumentNode>();
}
