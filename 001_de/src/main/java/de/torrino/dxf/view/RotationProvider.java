package de.torrino.dxf.view;

import de.torrino.trafo.Transformation3D;

/**
 * Provides the current rotation of a 3D view.
 */
public interface RotationProvider {
    Transformation3D getRotationMatrix();
}
