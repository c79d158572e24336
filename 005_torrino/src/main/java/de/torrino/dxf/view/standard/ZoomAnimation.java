package de.torrino.dxf.view.standard;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Animate zooming.
 */
public class ZoomAnimation extends ModelControllerAnimation
{
  private final Rectangle2D zoomArea;
  private final boolean zoomOut;

  //------------------------------------------------------------------------------

  /**
   * Create an animation.
   *
   * @param modelController the model controller to work on
   * @param zoomArea the rectangle in model coordinates to fill the view
   * @param zoomOut <code>true</code> to zoom out, else zoom in
   */
  public ZoomAnimation(ModelController modelController, Rectangle2D zoomArea, boolean zoomOut)
  {
    super(modelController);
    
    this.zoomArea = zoomArea;
    this.zoomOut  = zoomOut;
  }

  //------------------------------------------------------------------------------

  protected void doStep(double startFactor, double endFactor)
  {
    Dimension viewSize = modelController.getViewSize();
    // This is the scale at which zoomArea just fits the view along its tighter side. Example: a
    // 800x600 view and a 400x100 area give min(2, 6) = 2. An area of zero width or height gives
    // infinity.
    final double fitZoom = Math.min(viewSize.width / zoomArea.getWidth(),
                                    viewSize.height / zoomArea.getHeight());

    //-- Nothing to do if no zoom is necessary
    if (fitZoom != 1.0)
    {
      //-- We want to stay at the given center point (center of zoomArea)
      double fitRatio = Math.pow(fitZoom, endFactor-startFactor)/fitZoom;

      // (viewSize.width / 2) is integer division, so a width of 801 gives 400. The real rectangle
      // is centered on zoomArea with the view's aspect ratio.
      final double realX = zoomArea.getCenterX() - (viewSize.width  / 2) / fitZoom;
      final double realY   = zoomArea.getCenterY() - (viewSize.height / 2) / fitZoom;
      final double realW = viewSize.width / fitZoom;
      final double realH = viewSize.height / fitZoom;

      // This is the point that stays in place while scaling. Dividing by fitZoom-1 is why fitZoom
      // == 1.0 is skipped.
      double fixX = realX*fitZoom / (fitZoom-1.0);
      double fixY = realY*fitZoom / (fitZoom-1.0);

      Rectangle2D tempZoomRect;

      // Example with fitZoom 2: endFactor-startFactor of 1 gives fitRatio 1, so this rectangle is
      // exactly the real rectangle. A difference of 0 gives 0.5, which doubles the width and
      // height.
      tempZoomRect = new Rectangle2D.Double(fixX-(fixX-realX)/fitRatio,
                                            fixY-(fixY-realY)/fitRatio,
                                            realW/fitRatio, realH/fitRatio
                     );

      // The last argument becomes true once endFactor reaches 1.0.
      modelController.mouseZoomTo(tempZoomRect, zoomOut, endFactor >= 1.0);
    }
  }
}
