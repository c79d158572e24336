package de.torrino.dxf.file;

import java.util.Collection;

/**
 * Defines an object, which is able to contribute to property collection.
 */
public interface PropertyContributor {
    /**
     * Adds key -value pairs of object's main properties to a general collection.
     * @param properties the target collection
     */
    void addProperties(Collection properties);
}
