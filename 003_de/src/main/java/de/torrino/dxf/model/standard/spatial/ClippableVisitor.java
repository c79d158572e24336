/*
 * A transforming visitor that can also refresh itself, report emptiness and give its bounds.
 */
package de.torrino.dxf.model.standard.spatial;

import java.awt.geom.Rectangle2D;

public interface ClippableVisitor extends TransformingVisitor {
    void refresh();

    boolean isEmpty();

    Rectangle2D getBounds();
}
