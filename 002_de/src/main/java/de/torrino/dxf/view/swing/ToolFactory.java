/*
 * Builds the navigation tools and actions for a given DrawingView: pick-cursor tools for the
 * default, pan and scale states, window zoom tools for zooming in and out, and switch actions for
 * wireframe and filled display. Toolbar or tool actions cover reset, backward, forward, both
 * rotations and fit to size. The selection state is built as a RotateTool.
 */
package de.torrino.dxf.view.swing;

import unnamed.DrawingView;

public interface ToolFactory {
  PickCursorTool createDefaultState(DrawingView targetView);

  PickCursorTool createPanState(DrawingView targetView);

  ZoomWindowTool createZoomInState(DrawingView targetView);

  ZoomWindowTool createZoomOutState(DrawingView targetView);

  PickCursorTool createScaleState(DrawingView targetView);

  RotateTool createSelectionState(DrawingView targetView);

  ToolBarTool createResetAction(DrawingView targetView);

  AbstractToolAction createRotateCcwAction(DrawingView targetView);

  ViewSwitchAction createWireframeState(DrawingView targetView);

  ToolBarTool createBackwardAction(DrawingView targetView);

  AbstractToolAction createRotateCwAction(DrawingView targetView);

  ViewSwitchAction createFilledState(DrawingView targetView);

  ToolBarTool createForwardAction(DrawingView targetView);

  AbstractToolAction createFitToSizeAction(DrawingView targetView);

}
