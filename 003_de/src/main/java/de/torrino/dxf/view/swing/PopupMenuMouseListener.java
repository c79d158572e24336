/*
 * Opens a popup menu with the backward, case-sensitive and whole-word search settings when the
 * platform's popup trigger occurs on the search field or button.
 */
package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import de.torrino.i18n.I18n;

final class PopupMenuMouseListener
        extends MouseAdapter {

    PopupMenuMouseListener(TextSearchAction search) {
        super();
        this.search = search;
    }

    @Override
    public final void mousePressed(MouseEvent e) {
        // Both press and release are checked because platforms differ in which of the two reports
        // isPopupTrigger.
        showPopupIfTriggered(e);
    }

    @Override
    public final void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            Component source = e.getComponent();
            int x = e.getX();
            int y = e.getY();

            // No menu is shown while the search action is disabled.
            if (search.isEnabled()) {
                String tip = I18n.getString("pmtTextSearchSettings");
                JPopupMenu menu = new JPopupMenu(tip);
                menu.setLabel(tip);

                // The items come from the shared static preferences, so toggling one affects every
                // search action; case and word changes reach updateMatches through
                // SearchSettingsListener.
                menu.add(TextSearchAction.backwardSetting.createMenuItem(null));
                menu.add(TextSearchAction.caseSensitiveSetting.createMenuItem(null));
                menu.add(TextSearchAction.matchWordSetting.createMenuItem(null));

                menu.show(source, x, y);
            }
        }
    }

    private TextSearchAction search;
}
