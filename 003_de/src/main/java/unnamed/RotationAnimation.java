package unnamed;

import java.awt.Dimension;

/**
 * Animation rotating around the center of the canvas.
 */
public final class RotationAnimation extends Animation {
  private final double angle;

  public RotationAnimation(DrawingView owner, double angle) {

    super(owner);
    this.angle = angle;
  }

  @Override
  protected final void step(double oldProgress, double newProgress) {

    // The angle of this step is proportional to the progress gained. For example, angle 2 with
    // progress going from 0.25 to 0.5 gives 0.5.
    double stepAngle = angle * (newProgress - oldProgress);
    Dimension canvasSize = view.getCanvasSize();
    Point22 canvasCenter = new Point22(0.5 * canvasSize.width, 0.5 * canvasSize.height);
    // The last argument is true only on the final step, once progress reaches 1.
    view.rotateAround(stepAngle,
        canvasCenter,
        newProgress >= 1.0);
  }
}
