/*
 * Builds the options menu from the frame's static preferences and its instance actions. It holds
 * two background color choices, a coordinate-system submenu, the settings manager item, then the
 * settings, export and import actions, with separators between the groups.
 */
package de.torrino.dxf.swing;

import de.torrino.i18n.I18n;

import java.awt.Color;

import javax.swing.JMenu;

import unnamed.LocalizedMenu;

final class OptionsMenu extends LocalizedMenu {
	public OptionsMenu(DxfFrameSwing d) {
		super("mbOptions");
		// Both items edit the same backgroundColor preference, one setting black and the other
		// white.
		add(DxfFrameSwing.backgroundColor.createMenuItem(
                "miBgToBlack", Color.black, I18n.getDefaultLocale()));
		add(DxfFrameSwing.backgroundColor.createMenuItem(
                "miBgToWhite", Color.white, I18n.getDefaultLocale()));

		JMenu cs3DMenu = new LocalizedMenu("mbCs3D");
		add(cs3DMenu);
		// Menu items are created in the default locale at the time the menu is constructed.
		cs3DMenu.add(DxfFrameSwing.showCoordinatesSystem.createMenuItem(I18n.getDefaultLocale()));
		cs3DMenu.addSeparator();
		cs3DMenu.add(DxfFrameSwing.csPosition.createMenuItem(I18n.getDefaultLocale()));

		addSeparator();
		add(DxfFrameSwing.settingsManager.createMenuItem(I18n.getDefaultLocale()));

		addSeparator();
		add(d.settingsAction);

		addSeparator();
		add(d.exportPrefsAction);
		add(d.importPrefsAction);
	}
}
