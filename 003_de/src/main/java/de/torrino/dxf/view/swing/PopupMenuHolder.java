package de.torrino.dxf.view.swing;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * {@link PopupMenuProvider}, der ein festes Popup-Menü liefert.
 *
 */
final class PopupMenuHolder implements PopupMenuProvider {
    private JPopupMenu menu;

    /**
     * Konstruktor.
     *
     * @param panel the owning panel
     * @param menu the popup menu
     */
    PopupMenuHolder(final StructureTreePanel panel, final JPopupMenu menu) {
        this.menu = menu;
    }

    @Override
    public final JPopupMenu getPopupMenu(MouseEvent event) {
        // Always returns the same menu instance given to the constructor.
        return menu;
    }
}
