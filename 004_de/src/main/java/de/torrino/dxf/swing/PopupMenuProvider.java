package de.torrino.dxf.swing;


import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Provides a fixed popup menu
 */
final class PopupMenuProvider implements de.torrino.dxf.view.swing.PopupMenuProvider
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
    public final JPopupMenu getPopupMenu(MouseEvent event)
	{
		// The same menu instance is returned on every call.
		return this.menu;
	}
}
