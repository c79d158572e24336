package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Mouse listener for popup menus.
 */
public final class PopupMouseListener extends MouseAdapter
{
  /**
   * May be null; no menu is shown then.
   */
  private PopupMenuProvider menuProvider;

  /**
   * Default constructor. Without the provider, this listener will do nothing
   * unless a provider is installed later.
   */
  public PopupMouseListener()
  {
    this(null);
  }

  /**
   * Provider constructor. Just {@link #setMenuProvider(PopupMenuProvider)}
   * with a new provider.
   * @param menuProvider the menu provider
   */
  public PopupMouseListener(PopupMenuProvider menuProvider)
  {
    super();
    this.menuProvider = menuProvider;
  }

  /**
   * Registers the provider for this listener.
   * @param menuProvider the menu provider
   */
  public final void setMenuProvider(PopupMenuProvider menuProvider)
  {
    this.menuProvider = menuProvider;
  }

  /**
   * Shows the menu if the event indicates it.
   * @param e the event
   */
  private void showPopup(MouseEvent e)
  {
    JPopupMenu popup;
    // Checked on both press and release because platforms differ in which event is the popup
    // trigger. A provider returning null suppresses the menu for that event.
    if (menuProvider != null
        && e.isPopupTrigger()
        && (popup = menuProvider.createPopupMenu()) != null)
    {
      popup.show(e.getComponent(), e.getX(), e.getY());
    }
  }

  /**
   * {@inheritDoc}
   */
  public final void mousePressed(MouseEvent e)
  {
    showPopup(e);
  }

  /**
   * {@inheritDoc}
   */
  public final void mouseReleased(MouseEvent e)
  {
    showPopup(e);
  }
}
