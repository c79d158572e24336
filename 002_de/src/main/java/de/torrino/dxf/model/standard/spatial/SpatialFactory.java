/*
 * Creates state stacks for a renderer, either plain or with a viewport rectangle.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

public interface SpatialFactory
{
  StateStack create(Renderer device);

  StateStack createBounded(Renderer device, Rectangle2D viewport);
}
