package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Ein {@link java.awt.event.MouseListener}, der filtert,
 * ob er die Anzeige eines Popup-Menus auslösen soll.
 */

public final class PopupMouseListener extends MouseAdapter
{
  private PopupMenuProvider popupProvider;

  /**
   * Erzeugt einen {@link java.awt.event.MouseListener}.
   */

  public PopupMouseListener()
  {
    this(null);
  }

  /**
   * Erzeugt einen {@link java.awt.event.MouseListener}.
   *
   * @param pmp der Provider für das Popup-Menu
   */

  public PopupMouseListener(final PopupMenuProvider pmp)
  {
    popupProvider = pmp;
  }

  /**
   * Setzt den Provider für das Popup-Menu.
   * @param pmp der Provider für das Popup-Menu
   */

  public final void setPopupProvider(final PopupMenuProvider pmp)
  {
    popupProvider = pmp;
  }

  /**
   * Zeigt das Popup bei Bedarf an.
   * @param e das auslösende {@link MouseEvent}
   */

  private void showPopup(final MouseEvent e)
  {
    // With no provider nothing happens, and a provider returning null shows no menu.
    if (popupProvider != null && e.isPopupTrigger()) {
      JPopupMenu popup = popupProvider.getPopupMenu(e);
      if (popup != null) {
        // The menu opens at the mouse position, relative to the component that got the event.
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /**
   * Both press and release are checked because platforms differ in which of them is the popup
   * trigger.
   */
  @Override
  public final void mousePressed(final MouseEvent e)
  {
    showPopup(e);
  }

  @Override
  public final void mouseReleased(final MouseEvent e)
  {
    showPopup(e);
  }
}
