package de.torrino.dxf.model.standard.spatial;

import unnamed.Entity;

/**
 * Clip operations
 */
final class PathClipper extends EntityClipper {
  private ClipRegion owner;

  public PathClipper(final ClipRegion owner, final Entity entity) {
    super(owner, entity);
    this.owner = owner;
  }

  /**
   * Prepares the shape for use with <code>renderer</code> by clipping
   * the segments against the enabled z planes of the owner.
   *
   * @return this
   */
  public final PathClipper prepare() {
    // A null segment list means nothing to clip. Each active plane replaces the list with its
    // clipped result, lower z before upper z.
    if (segments == null) {
      return this;
    }
    if (owner.enabled) {
      segments = ClippedPlanarSpace.clipLowerZ(segments, owner.phaseRatio);
    }
    if (owner.reversed) {
      segments = ClippedPlanarSpace.clipUpperZ(segments);
    }
    return this;
  }
}
