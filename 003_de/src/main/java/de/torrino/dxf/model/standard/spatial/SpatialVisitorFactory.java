/*
 * Builds transforming visitors around a renderer, with or without a bounds rectangle.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

public interface SpatialVisitorFactory {
    TransformingVisitor wrap(Renderer target);

    TransformingVisitor wrapWithBounds(Renderer target, Rectangle2D bounds);
}
