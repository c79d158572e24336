package de.torrino.dxf.model.standard.drawer;

import java.awt.Color;
import java.awt.Shape;

/**
 * A target that draws shapes already transformed to its own coordinates, such as a printer page
 * or an exported file.
 */
public interface ShapeDrawer {
    void drawShape(Shape shape, Color color, boolean fill);

    void beginHighQualityRendering();

    void endHighQualityRendering();
}
