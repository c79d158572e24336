/*
 * Folder node in the layer tree whose check state is derived from its children and whose checking
 * is pushed down to them. Its path, selectable flag and expansion state come from the file source.
 * After a real change, it asks the tree's model to refresh this node.
 */
package de.torrino.dxf.view.swing;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

import unnamed.FileSource;

class CheckableFolderNode extends DefaultMutableTreeNode implements Checkable
{
	CheckableFolderNode(LayerTree tree, FileSource source)
	{
		super(source.getPath());
		this.source = source;
		this.tree = tree;
	}

	public final Boolean getState()
	{
		// Returns TRUE or FALSE only when every child agrees. It returns null as soon as any child
		// is null or two children differ, and null when there are no children. Example: children
		// true, true, false are read backwards, so FALSE is seen first, then TRUE, which returns
		// null.
		Boolean lastState = null;
		for(int i=getChildCount()-1; i >= 0; i--)
		{
			Checkable checkable = (Checkable) getChildAt(i);
			Boolean state = checkable.getState();
			if(state == null)
			{
				return null;
			}
			if(state.booleanValue())
			{
				if((lastState != null) && (!lastState.booleanValue()))
				{
					return null;
				}
				lastState = state;
			}
			else
			{
				if((lastState != null) && (lastState.booleanValue()))
				{
					return null;
				}
				lastState = state;
			}
		}
		return lastState;		
	}

	public final void setChecked(boolean state)
	{
		Boolean currentState = getState();
		// A null (mixed) state never equals the requested value, so a mixed folder always pushes
		// the value to every child.
		if(currentState != Boolean.valueOf(state))
		{
			for(int i=getChildCount()-1; i >= 0; i--)
			{
				Checkable checkable = (Checkable) getChildAt(i);
				checkable.setChecked(state);
			}
			((DxfTreeModel)tree.getModel()).nodeChanged(this);
		}
	}

	public final void toggle()
	{
		Boolean currentState = getState();
		// A mixed or unchecked folder becomes checked; only a fully checked folder becomes
		// unchecked.
		setChecked((currentState == null) || (!currentState.booleanValue()));
	}

	public final String getLabel()
	{
		return source.getPath();
	}

	public final Icon getIcon()
	{
		return null;
	}

	/** Clones a Tree Node.
	* Basically this creates a new copy of the object.
	* @return a copy of "this"
	*/
	public CheckableFolderNode copyNode()
	{
			return (CheckableFolderNode) super.clone();
	}

	public final boolean isContainer()
	{
		return true;
	}

	public final boolean isSelectable()
	{
		return source.isSelectable();
	}

	public final void setExpanded(boolean expanded)
	{
		source.setExpanded(expanded);
	}

	public Object clone()
	{
			return copyNode();
	}

	private final FileSource source;
	private LayerTree tree;
}
