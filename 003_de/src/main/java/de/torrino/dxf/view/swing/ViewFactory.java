/*
 * Creates the drawing tools, undo and redo, view actions and wireframe or filled state selectors,
 * each bound to the DrawingView passed in. Any extra tools are exposed through getAdditionalTools.
 */
package de.torrino.dxf.view.swing;

import java.util.Collection;

import unnamed.DrawingView;

public interface ViewFactory {
  PickCursorTool createDefaultTool(DrawingView view);
  PickCursorTool createScaleTool(DrawingView view);
  ZoomRectTool createZoomInTool(DrawingView view);
  ZoomRectTool createZoomOutTool(DrawingView view);
  PickCursorTool createPanTool(DrawingView view);
  RotateTool createRotateTool(DrawingView view);

  ToolBase createResetAction(DrawingView view);
  ToolBase createUndoAction(DrawingView view);
  ToolBase createRedoAction(DrawingView view);

  AbstractToolAction createRotateCcwAction(DrawingView view);
  AbstractToolAction createRotateCwAction(DrawingView view);
  AbstractToolAction createFitAction(DrawingView view);
  LayerSelectState createWireframeState(DrawingView layerTree);
  LayerSelectState createFilledState(DrawingView layerTree);

  Collection getAdditionalTools();
}
