package de.torrino.dxf.model.standard.spatial;

import java.util.Collection;

/**
 * A handler with children whose visibility can be switched.
 */
public interface VisibleChildGroup extends ShapeProvider, SpatialHandler {
    /**
     * Sets the visibility state of this instance.
     *
     * @param value the boolean visibility flag
     */
    void setVisible(boolean value);

    /**
     * Adds all given children to the set of children of this instance.
     *
     * @param entities the collection of additional children
     */
    void addChildren(Collection entities);
}
