package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

/**
 * An interface that allows to create new renderers.
 */
public interface RendererFactory {
  /**
   * Returns a new renderer for the given render target.
   * @param target the render target
   * @return a new renderer
   */
  ClipTarget createRenderer(RenderTarget target);

  /**
   * Returns a new renderer that uses a bounding rectangle in model coordinates.
   * @param target the render target
   * @param bounds the initial bounding rectangle
   * @return a new renderer
   */
  ClipTarget createRenderer(RenderTarget target, Rectangle2D bounds);
}
