package de.torrino.dxf.view.standard.spatial;

import unnamed.ModelChangeListener;

final class RefreshListener implements ModelChangeListener
{
  private ViewComboBoxModel view;

  RefreshListener( final ViewComboBoxModel view ) { this.view = view; }

  @Override
  public final void onChange()
  {
    // Rebuilding selects the fallback space again, dropping any user choice.
    view.rebuildItems();
  }
}
