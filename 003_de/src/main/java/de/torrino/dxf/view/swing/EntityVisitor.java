/*
 * Callback that receives one DxfObjectBase for each call to visit.
 */
package de.torrino.dxf.view.swing;

import de.torrino.dxf.file.DxfObjectBase;

public interface EntityVisitor {
  void visit(DxfObjectBase base);
}
