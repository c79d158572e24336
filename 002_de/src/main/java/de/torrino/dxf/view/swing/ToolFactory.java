package de.torrino.dxf.view.swing;

import unnamed.ViewHost;

/**
 * Each method returns a tool or action bound to the given view host.
 */
public interface ToolFactory {
  DragTool createDefaultState(ViewHost targetView);

  DragTool createPanState(ViewHost targetView);

  ZoomWindowTool createZoomInState(ViewHost targetView);

  ZoomWindowTool createZoomOutState(ViewHost targetView);

  DragTool createScaleState(ViewHost targetView);

  RotateTool createSelectionState(ViewHost targetView);

  ToolBarTool createResetAction(ViewHost targetView);

  ToolBarTool createRotateCcwAction(ViewHost targetView);

  ToolBarTool createWireframeState(ViewHost targetView);

  ToolBarAction createBackwardAction(ViewHost targetView);

  ToolBarAction createRotateCwAction(ViewHost targetView);

  ToolBarAction createFilledState(ViewHost targetView);

  ViewSwitchAction createForwardAction(ViewHost targetView);

  ViewSwitchAction createFitToSizeAction(ViewHost targetView);

}
