/*
 * Animated zoom of a view toward a window that fits the given bounds.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

/**
 * Animated zoom of a view into the given bounds.
 */
public final class ZoomToFitAnimation extends ViewAnimation
{
  private final Rectangle2D bounds;
  private final boolean keepAspect;

  public ZoomToFitAnimation(View view, Rectangle2D bounds, boolean keepAspect)
  {
    super(view);
    this.bounds = bounds;
    this.keepAspect = keepAspect;
  }

  @Override
  protected final void animate(double f, double currentf)
  {
    final Dimension srcSize = view.getSize();
    // This is the scale at which the bounds fit the view. For an 800 by 600 view and 400 by 200
    // bounds, factor = min(2, 3) = 2.
    double factor = Math.min((double) srcSize.width / bounds.getWidth(),
      (double) srcSize.height / bounds.getHeight());

    // A factor of 1 means no zoom, and skipping that case also avoids dividing by factor - 1
    // below.
    if (factor != 1.0)
    {
      // When currentf - f is 1, endfactor is 1 and the target window results; when it is 0,
      // endfactor is 1/factor, e.g. 0.5, so the width and height double.
      final double endfactor = Math.pow(factor, currentf - f) / factor;

      // srcSize.width / 2 is integer division, done before dividing by factor.
      double left = bounds.getCenterX() - srcSize.width / 2 / factor;
      double top = bounds.getCenterY() - srcSize.height / 2 / factor;
      double width = (double) srcSize.width / factor;
      double height = (double) srcSize.height / factor;

      // fz and ff are the fixed point of the zoom, so left and top are scaled around it rather
      // than around the origin.
      final double fz = left * factor / (factor - 1);
      final double ff = top * factor / (factor - 1);

      left = (fz - (fz - left) / endfactor);
      top = (ff - (ff - top) / endfactor);
      width = width / endfactor;
      height = height / endfactor;

      final Rectangle2D.Double zoomBounds = new Rectangle2D.Double(left, top, width, height);
      // The last flag becomes true once currentf reaches 1.
      view.zoomTo(zoomBounds, this.keepAspect, currentf >= 1.0);
    }
  }
}
