/*
 * Passes every call to the wrapped space except the minimum bounds and the paper-space flag, which
 * the constructor fixes once. A paper space or invalid bounds count as flattened and keep their
 * bounds. Otherwise the bounds count as flat when the z extent is no larger than the larger of the
 * x and y extents times the threshold, and they are then replaced by a box at z = 0.
 */
package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.file.Viewport;

import java.awt.Color;
import java.awt.image.BufferedImage;

import unnamed.EntityStyle;
import unnamed.LayerSource;
import unnamed.DrawingSpace;
import unnamed.SpaceType;
import unnamed.BoundingBox;
import unnamed.Bounds;
import unnamed.Point3;
import unnamed.Vector3;
import unnamed.Config;

/**
 * A space that wraps another space, but flattens its bounds
 * if they are regarded as a degenerate 2D case.
 */
public final class ViewWrapper2D implements DrawingSpace {

  /**
   * Read once, when the class loads, from the "view.2d.threshold" setting.
   */
  public static final double degenerateThreshold = Config.getDouble("view.2d.threshold", 1e-6);

  private final DrawingSpace delegate;
  private final boolean flattened;
  private Bounds bounds;
  
  private ViewWrapper2D(final DrawingSpace delegate, final double threshold) {
    this.delegate = delegate;

    Bounds min = delegate.getMinPoint();
    if (delegate.isPaperSpace() || !min.isValid()) {
      flattened = true;
    } else {

      Point3 pmax = min.getMax();
      Point3 pmin = min.getMin();

      Vector3 diff = pmax.vectorFrom(pmin);
      double maxsize = Math.max(diff.getX(), diff.getY());

      // For example, extents of 100 by 50 by 0.00005 with a threshold of 1e-6 give a limit of
      // 0.0001, so the bounds are flattened. Bounds of zero size also pass, since 0 <= 0.
      if (diff.getZ() <= maxsize * threshold) {
        flattened = true;

        final BoundingBox box = new BoundingBox();
        box.add(pmin.getX(), pmin.getY(), 0);
        box.add(pmax.getX(), pmax.getY(), 0);
        min = box;
      } else {
        flattened = false;
      }
    }
    bounds = min;
  }

  public ViewWrapper2D(final DrawingSpace delegate) {
    this(delegate, degenerateThreshold);
  }

  @Override
  public final String getName() {
    return delegate.getName();
  }

  @Override
  public final LayerSource getSettings() {
    return delegate.getSettings();
  }

  @Override
  public final Bounds getMinPoint() {
    return bounds;
  }

  @Override
  public final boolean isPaperSpace() {
    // Reports the flattening decision, not the delegate's own paper-space flag.
    return flattened;
  }

  @Override
  public final Viewport getExtents() {
    return delegate.getExtents();
  }

  @Override
  public final Bounds getMaxPoint() {
    // Maximum bounds are never flattened and come from the delegate unchanged.
    return delegate.getMaxPoint();
  }

  @Override
  public final SpatialHandler getTransform() {
    return delegate.getTransform();
  }

  @Override
  public final int getIndex() {
    return delegate.getIndex();
  }

  @Override
  public final BufferedImage createThumbnail(final int size, final Color bg) {
    return delegate.createThumbnail(size, bg);
  }

  @Override
  public final SpaceType getSpaceType() {
    return delegate.getSpaceType();
  }

  @Override
  public final EntityStyle getDrawState() {
    // The delegate's draw state must be a SpatialHandler, or the cast throws ClassCastException.
    return (SpatialHandler)delegate.getDrawState();
  }
}
