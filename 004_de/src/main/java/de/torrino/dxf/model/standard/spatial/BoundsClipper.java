package de.torrino.dxf.model.standard.spatial;

import unnamed.Entity;

/**
 * Clip operations
 */
final class BoundsClipper extends EntityClipper {
  public BoundsClipper(SimpleClippedSpace space, Entity entity) {
    super(space, entity);
  }

  /**
   * Clips the segments against the lower and upper x and y planes.
   *
   * @return this
   */
  public final BoundsClipper reduceAll() {
    // Null segments stay null. Otherwise each step clips the output of the previous one: lower and
    // upper x first, then lower and upper y.
    if (segments == null) {
      return this;
    } else {
      segments = ClippedPlanarSpace.clipLowerX(segments);
      segments = ClippedPlanarSpace.clipUpperX(segments);
      segments = ClippedPlanarSpace.clipLowerY(segments);
      segments = ClippedPlanarSpace.clipUpperY(segments);
    }
    return this;
  }

}
