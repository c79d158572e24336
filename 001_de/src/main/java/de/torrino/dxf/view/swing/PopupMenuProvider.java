package de.torrino.dxf.view.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Provides JPopupMenus for any occasion.
 */
public interface PopupMenuProvider {
	/**
	 * Returns the popup menu that should be used for the given mouse event.
	 * Usually, this is the reaction on a right click (depends on the platform)
	 * @param event the mouse event
	 * @return the popup menu, or <code>null</code> if the menu should not be
	 * shown
	 */
	public JPopupMenu getPopupMenu(MouseEvent event);
	
	/**
	 * An implementation of a mouse adapter that queries a
	 * {@link PopupMenuProvider} to retrieve a popup menu and display it.
	 */
	public static class DefaultPopMenuProviderClient extends MouseAdapter {
		private PopupMenuProvider provider;
		
		/** Creates a new instance with a null provider. */
		public DefaultPopMenuProviderClient() {
			// Until setProvider is called, mouse presses are ignored.
			this(null);
		}
		
		/**
		 * Creates a new instance. Installing it also as
		 * {@link java.awt.event.MouseListener} at the given component leads to
		 * particularly short code.
		 * @param provider the {@link PopupMenuProvider} used to get the menu
		 */
		public DefaultPopMenuProviderClient(PopupMenuProvider provider) {
			this.provider = provider;
		}
		
		/**
		 * Returns the provider used by this instance
		 * @return see above
		 */
		public PopupMenuProvider getProvider() {
			return provider;
		}
		
		/**
		 * Sets the provider used by this instance
		 * @param provider see above
		 */
		public void setProvider(PopupMenuProvider provider) {
			this.provider = provider;
		}
		
		public void mousePressed(MouseEvent e) {
			PopupMenuProvider pmp;
			JPopupMenu pm;
			
			// Only a press of the third (usually right) mouse button asks for a menu. With no
			// provider, or when the provider returns null, nothing is shown. The menu opens at the
			// press point, in the pressed component's coordinates.
			if((pmp = provider) != null && e.getButton() == MouseEvent.BUTTON3)
				if((pm = pmp.getPopupMenu(e)) != null)
					pm.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
