package de.torrino.dxf.view.standard.flat;

import de.torrino.trafo.Point2D;

/**
 * Is told the model position under the mouse.
 */
public interface ModelPositionListener2D {
    void positionChanged(Point2D position);

    /**
     * @param angle    the rotation angle in radians
     * @param absolute whether the angle is absolute or relative to the start of the rotation
     */
    void positionChanged(Point2D position, double angle, boolean absolute);
}
