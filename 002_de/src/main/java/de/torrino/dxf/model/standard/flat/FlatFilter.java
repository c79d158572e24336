package de.torrino.dxf.model.standard.flat;

import unnamed.Point22;
import unnamed.Point33;

/**
 * A Flat *filter*, that is, a visitor which only removes entities.
 *
 */
public interface FlatFilter extends FlatEntity
  {
  /**
   * Asks for a point to be accepted.
   * In this case, the point is specified in local coordinates.
   * @param  point the (local) point to test
   * @return <code>true</code>, if the point is accepted (not filtered),
   * <code>false</code>, if the point is rejected (filtered).
   */
  boolean acceptPoint(Point22 point);

  /**
   * Asks for a range to be accepted.
   * In this case, the bbox is specified in local coordinates.
   * @param  bbox the (local) bounding box to test
   * @return <code>true</code>, if the range is accepted (not filtered),
   * <code>false</code>, if the range is rejected (filtered).
   */
  boolean acceptRange(Point33 bbox);

  /**
   * Callback when filtering is complete.
   */
  void finish();
  }
