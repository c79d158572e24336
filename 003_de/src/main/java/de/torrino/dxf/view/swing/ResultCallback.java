/*
 * A single-method callback that receives one EntityNode as a result.
 */
package de.torrino.dxf.view.swing;

import unnamed.EntityNode;

// *-------------------------------------------------------*
//   ResultCallback
// *-------------------------------------------------------*

public interface ResultCallback
{
  void accept(EntityNode resultNode);
}
