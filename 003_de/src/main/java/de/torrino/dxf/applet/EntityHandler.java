package de.torrino.dxf.applet;

import unnamed.CanvasView;

/**
 * Handles objects of specific types.
 */
interface EntityHandler
{
  /**
   * Receives one view object to act on; implementations ignore types they don't handle.
   */
  void handle(CanvasView obj);
}
