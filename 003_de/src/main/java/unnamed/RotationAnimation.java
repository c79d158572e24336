package unnamed;

import java.awt.Dimension;

/**
 * Animation zooming around the center of the canvas.
 */
public final class RotationAnimation extends Animation {
  private final double zoomFactor;

  public RotationAnimation(DrawingView owner, double zoomFactor) {

    super(owner);
    this.zoomFactor = zoomFactor;
  }

  @Override
  protected final void step(double oldProgress, double newProgress) {

    // The zoom of this step is proportional to the progress gained. For example, factor 2 with
    // progress going from 0.25 to 0.5 gives 0.5.
    double totalFactor = zoomFactor * (newProgress - oldProgress);
    Dimension canvasSize = view.getCanvasSize();
    Point22 canvasCenter = new Point22(0.5 * canvasSize.width, 0.5 * canvasSize.height);
    // The last argument is true only on the final step, once progress reaches 1.
    view.rotateAround(totalFactor,
        canvasCenter,
        newProgress >= 1.0);
  }
}
