package de.torrino.dxf.view.swing;

import unnamed.EntityNode;

/**
 * This listener interface is used to be notified when a node was selected.
 */
public interface NodeSelectionListener
{
  /**
   * Invoked when a node was selected.
   * @param key the object key of the selected node; <code>null</code> if no
   *        node was selected
   */
  public void onNodeSelected(EntityNode key);
}
