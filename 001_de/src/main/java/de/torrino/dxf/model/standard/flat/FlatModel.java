package de.torrino.dxf.model.standard.flat;

import de.torrino.dxf.model.Model;

/**
 * A model of 2D draw objects.
 */
public interface FlatModel extends Model {
    /** The set holding all draw objects of the model. */
    DrawSet2D getDrawAbleRoot();
}
