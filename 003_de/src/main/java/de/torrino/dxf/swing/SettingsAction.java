/*
 * Action that opens a SettingsDialog for the whole settings group of DxfFrameSwing. The dialog
 * uses the stored dialog bounds and an editor created for the default locale. The frame argument
 * is accepted by the constructor but not kept.
 */
package de.torrino.dxf.swing;

import de.torrino.gimmicks.swing.LocalizedAction;
import de.torrino.i18n.I18n;
import de.torrino.util.settings.swing.SettingsDialog;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Action that opens the settings dialog.
 */
final class SettingsAction
    extends LocalizedAction
{
    //================================================================ Constructor

    SettingsAction(DxfFrameSwing frame, String s)
    {
        super(s);
    }

    //================================================================ Delegations

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // The event source must be a JComponent, because it anchors the dialog. Any other source
        // type fails with ClassCastException.
        final JComponent c = (JComponent)e.getSource();
        new SettingsDialog(c, I18n.getString("diaSettings"), DxfFrameSwing.settingsDialogBounds,
                DxfFrameSwing.allGroup.createEditor(I18n.getDefaultLocale())).setVisible(true);
    }

    //================================================================ Java API

    @Override
    protected final Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    //================================================================
}
