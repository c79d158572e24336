/*
 * Builds the main window's Options menu from settings shared statically on DxfFrameSwing
 * (background colors, a coordinate-system submenu, display setting) followed by three items owned
 * by the given frame, grouped by separators. Each shared entry is created with the default locale
 * current at construction.
 */
package de.torrino.dxf.swing;

import java.awt.Color;

import javax.swing.JMenu;

import de.torrino.i18n.I18n;

import unnamed.LocalizedMenu;

/**
 * The "Options" menu for the main window.
 */
final class OptionsMenu extends LocalizedMenu
{
    public OptionsMenu ( DxfFrameSwing frame )
    {
        super ( "mbOptions" );

        add ( DxfFrameSwing.backgroundColors.createAction ( "miBgToBlack", Color.black, I18n.getDefaultLocale () ) );
        add ( DxfFrameSwing.backgroundColors.createAction ( "miBgToWhite", Color.white, I18n.getDefaultLocale () ) );
        JMenu customSetupMenu = new LocalizedMenu ( "mbCs3D" );
        add ( customSetupMenu );
        customSetupMenu.add ( DxfFrameSwing.coordinateSystemStyle.createMenuEntry ( I18n.getDefaultLocale () ) );
        customSetupMenu.addSeparator ();
        customSetupMenu.add ( DxfFrameSwing.coordinateSystemSetting.createMenuItem ( I18n.getDefaultLocale () ) );
        addSeparator ();
        add ( DxfFrameSwing.displaySetting.createMenuItem ( I18n.getDefaultLocale () ) );
        addSeparator ();
        // The frame's item fields are read once here, so the frame must create them before
        // building this menu; reassigning them later does not change it.
        add ( frame.optionsItem );
        addSeparator ();
        add ( frame.secondaryOptionsItem );
        add ( frame.tertiaryOptionsItem );
    }
}
