package de.torrino.dxf.view.standard.flat;

import de.torrino.trafo.Transformation3D;

/**
 * Constants of the 2D views.
 */
public interface View2DConstants {
    /**
     * The projection of a 3D model onto the 2D view seen from above: x and y are kept.
     */
    Transformation3D X_Y_VIEW = Transformation3D.IDENTITY;
}
