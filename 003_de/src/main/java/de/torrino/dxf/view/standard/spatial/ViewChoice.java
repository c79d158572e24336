package de.torrino.dxf.view.standard.spatial;

import unnamed.Swatch;

/**
 * A view 'choice' is an entry in a view choice combo box ("list").
 */
public interface ViewChoice extends Swatch {

    /**
     * Puts this choice into effect on the given view.
     */
    void applyTo(SpatialView view);

    boolean matchesFlags(int i);

}
