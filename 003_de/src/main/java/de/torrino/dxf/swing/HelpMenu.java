/*
 * Builds the help menu: two entries open URLs taken from resource keys, and after a separator
 * comes the frame's shared about action.
 */
package de.torrino.dxf.swing;

import unnamed.LocalizedMenu;

final class HelpMenu extends LocalizedMenu {
	public HelpMenu(DxfFrameSwing d) {
		super("mbHelp");
		add(new UrlAction(d, "miWeb", "websiteUrl"));
		add(new UrlAction(d, "miMemory", "helpMemUrl"));
		addSeparator();
		add(d.aboutAction);
	}
}
