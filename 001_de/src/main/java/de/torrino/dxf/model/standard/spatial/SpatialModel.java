package de.torrino.dxf.model.standard.spatial;

import de.torrino.dxf.model.Model;

/**
 * A model of 3D draw objects.
 */
public interface SpatialModel extends Model {
    /** The set holding all draw objects of the model. */
    DrawSet3D getDrawAbleRoot();
}
