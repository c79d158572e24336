package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeSupport;

import javax.swing.Icon;

import unnamed.Swatch;

final class IconWrapper
{
	final PropertyChangeSupport support;
	private final Swatch source;
	private Icon icon;

	private CategoryTabbedPane owner;

	IconWrapper(CategoryTabbedPane owner, Swatch source)
	{
		this.owner = owner;
		this.support = new PropertyChangeSupport(this);
		this.source = source;
	}

	public final String getName()
	{
		return source.getName();
	}

	final void setIcon(Icon icon)
	{
		Icon oIcon = this.icon;
		this.icon = icon;
		// Fires Wrapper.Icon to listeners; equal non-null old and new icons fire nothing.
		support.firePropertyChange("Wrapper.Icon", oIcon, icon);
	}

	/**
	* This dynamically updates the icon if the size changed since the last call to
	* update it!
	*/
	public final Icon getIcon()
	{
		// No icon yet counts as size 0, so the first call requests one.
		int	size = icon!=null? icon.getIconWidth() : 0;
		if (size != CategoryTabbedPane.iconWidth(owner))
		{ // we need a new icon!
			owner.stateMonitor.requestIcon(this);
				// this will update the icon
		}
		return icon;
	}

	public final Swatch getSource()
	{
		return source;
	}
}
