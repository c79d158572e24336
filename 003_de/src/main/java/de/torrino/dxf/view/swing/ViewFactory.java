package de.torrino.dxf.view.swing;

import java.util.Collection;

import unnamed.DrawingView;

/**
 * Creates the tools and actions that act on a given drawing view.
 */
public interface ViewFactory {
  PickCursorTool createPickTool(DrawingView view);
  PickCursorTool createSelectionTool(DrawingView view);
  ZoomRectTool createZoomRectTool(DrawingView view);
  ZoomRectTool createZoomAreaTool(DrawingView view);
  PickCursorTool createMoveTool(DrawingView view);
  RotateTool createRotateTool(DrawingView view);

  ToolBase createFitTool(DrawingView view);
  ToolBase createZoomInTool(DrawingView view);
  ToolBase createZoomOutTool(DrawingView view);

  AbstractToolAction createRotateAction(DrawingView view);
  AbstractToolAction createFitAction(DrawingView view);
  AbstractToolAction createResetAction(DrawingView view);
  /**
   * Layer state factories take the view that holds the layer tree.
   */
  LayerSelectState createShowState(DrawingView layerTree);
  LayerSelectState createHideState(DrawingView layerTree);

  /**
   * Returns the tools this factory provides.
   */
  Collection getTools();
}
