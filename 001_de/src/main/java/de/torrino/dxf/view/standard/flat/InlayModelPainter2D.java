package de.torrino.dxf.view.standard.flat;

import de.torrino.dxf.model.standard.drawer.ShapeDrawer;
import de.torrino.trafo.Transformation2D;

import java.awt.Graphics2D;

/**
 * Paints additional content into a 2D view, in model coordinates, after the models.
 */
public interface InlayModelPainter2D {
    /**
     * @param trafo the transformation from model to screen coordinates
     */
    void draw(Graphics2D g2d, Transformation2D trafo);

    /**
     * @param trafo the transformation from model to paper coordinates
     */
    void draw(ShapeDrawer drawer, Transformation2D trafo);
}
