/*
 * Popup action that moves the rotate tool's pivot to half its stored width and height, the middle
 * of the last known view size, then asks the view to redraw.
 */
package de.torrino.dxf.view.swing;

import de.torrino.gimmicks.swing.ResourcedAction;

import java.awt.event.ActionEvent;

final class ResetRotCenterAction extends ResourcedAction {

  ResetRotCenterAction(RotateTool selectionTool, String action) {
    super(action);
    this.tool = selectionTool;
  }

  @Override
  public final void actionPerformed(ActionEvent actionEvent) {
    this.tool.center.set(0.5 * this.tool.size.width, 0.5 * this.tool.size.height);
    ((RotateTool) this.tool).view.redraw(false);
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  private RotateTool tool;
}
