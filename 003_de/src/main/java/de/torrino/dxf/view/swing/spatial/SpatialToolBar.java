/*
 * Text search action whose target is a SelectionZoomController built from this action and the
 * given viewport model. Cloning is left to the superclass.
 */
package de.torrino.dxf.view.swing.spatial;

import de.torrino.dxf.view.standard.spatial.ViewportModel;
import de.torrino.dxf.view.swing.TextSearchAction;

public final class SpatialToolBar extends TextSearchAction
  {
  /**
   * Constructor.
   * @param target the viewport model
   */
  public SpatialToolBar(final ViewportModel target)
    {
    this.setTarget(new SelectionZoomController(this, target, (byte) 0));
    }

  @Override
  protected final Object clone() throws CloneNotSupportedException
    {
    return super.clone();
    }
  }
