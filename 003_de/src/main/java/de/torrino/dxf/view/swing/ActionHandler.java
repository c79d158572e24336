package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.LayerState;
import de.torrino.dxf.file.Visibility;

import unnamed.Consumer;

final class ActionHandler implements unnamed.Consumer {

  /**
   * Resets the visibility of the given node's layer state from its current on state.
   */
  public final void accept(Object t) {
    // Only LayerTreeNode arguments are accepted; any other type throws ClassCastException.
    final LayerTreeNode ltn = (LayerTreeNode) t;
    final LayerState ls = ltn.getLayer();
    if (ls != null) {
      // Keeps the on flag and always clears the second flag.
      ls.setVisibility(Visibility.fromFlags(ls.getVisibility().isOn(), false));
    }
  }
}
