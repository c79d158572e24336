/*
 * Rebuilds the combo box model's entries whenever the drawing it watches reports a change.
 */
package de.torrino.dxf.view.standard.spatial;

import unnamed.DrawingChangeListener;

final class RefreshListener implements DrawingChangeListener
{
  private ViewComboBoxModel view;

  RefreshListener( final ViewComboBoxModel view ) { this.view = view; }

  @Override
  public final void drawingChanged()
  {
    view.rebuildItems();
  }
}
