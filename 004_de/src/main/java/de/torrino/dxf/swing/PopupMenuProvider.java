package de.torrino.dxf.swing;

import de.torrino.dxf.view.swing.PopupMenuSource;

import javax.swing.JPopupMenu;

/**
 * Provides a fixed popup menu
 */
final class PopupMenuProvider implements PopupMenuSource
{
	/**
	 * The popup menu to use
	 */
	private JPopupMenu menu;

	/**
	 * The frame argument is not kept; only the given menu is stored.
	 */
	PopupMenuProvider(DxfFrameSwing frame, JPopupMenu popupMenu)
	{
		this.menu = popupMenu;
	}

	@Override
    public final JPopupMenu getPopupMenu()
	{
		// The same menu instance is returned on every call.
		return this.menu;
	}
}
