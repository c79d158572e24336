package de.torrino.dxf.view.swing;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Listens to changes of other properties to init the construction of a new
 * list of results.
 */
final class SettingsChangeListener implements PropertyChangeListener {

  /**
   * The panel to listen to.
   */
  private TextSearchToolBar owner;

  /**
   * Constructor. Sets the panel to listen to.
   * @param owner the toolbar to listen to
   */
  SettingsChangeListener(TextSearchToolBar owner) {
    super();
    this.owner = owner;
  }

  /**
   * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
   */
  public final void propertyChange(PropertyChangeEvent evt) {
    // Any change to the case or word setting rebuilds the matches. The event's contents are not
    // used.
    owner.updateMatches();
  }
}
