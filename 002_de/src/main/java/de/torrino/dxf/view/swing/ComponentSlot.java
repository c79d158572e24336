/*
 * Holds one toolbar component with its preferred size and x offset while the wrapping layout
 * builds rows.
 */
package de.torrino.dxf.view.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JToolBar;

/**
* Data record for component positions.
*/
final class ComponentSlot {
  final Component component;
  final Dimension size;
  final int x;
  final boolean separator;

  ComponentSlot(Component c, Dimension d, int xx) {
    component = c;
    size = d;
    x = xx;
    separator = c instanceof JToolBar.Separator;
  }

  /**
   * Re-places an existing slot at a new x when it moves to the next row.
   */
  ComponentSlot(ComponentSlot cs, int xx) {
    component = cs.component;
    size = cs.size;
    x = xx;
    separator = cs.separator;
  }
}
